/*
 * Slides a sheet in from below after its next global layout. The sheet is first moved down by its
 * full height, then animated back to zero over 150 ms with a fast-out-linear-in curve, with state
 * 3 set while it moves.
 */
package com.pspdfkit.framework;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.view.ViewTreeObserver;

public final class SlidingPanelTransition implements ViewTreeObserver.OnGlobalLayoutListener {
    final BottomSheetLayout sheet;

    public SlidingPanelTransition(BottomSheetLayout sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onGlobalLayout() {
        ViewStateAnimator viewStateAnimator = this.sheet.animator;
        viewStateAnimator.cancelAnimation();
        viewStateAnimator.view.setState(3);
        viewStateAnimator.view.animate().setInterpolator(new FastOutLinearInInterpolator()).setDuration(150L);
        // The starting offset needs the laid-out height, and getHeight reports that only after
        // layout, which is why this runs as a layout listener.
        viewStateAnimator.view.setTranslationY(viewStateAnimator.view.getHeight());
        viewStateAnimator.view.animate().translationY(0.0F);
        ViewCompat.animate(viewStateAnimator.view).withEndAction(new ViewStateAnimator$1(viewStateAnimator));
    }
}
