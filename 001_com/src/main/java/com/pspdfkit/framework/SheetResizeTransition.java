/*
 * A one-shot layout listener that animates the sheet from an old height to a new one after its
 * content's suggested height changed. It acts only if the sheet is still in state 1 when the
 * layout completes. The sheet already has its new height by then, so the listener moves the sheet
 * with a vertical translation and leaves the height alone.
 */
package com.pspdfkit.framework;

import android.support.v4.view.ViewCompat;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

final class SheetResizeTransition implements ViewTreeObserver.OnGlobalLayoutListener {
    final int fromHeight;
    final int toHeight;
    final BottomSheetLayout sheet;

    SheetResizeTransition(BottomSheetLayout sheet, int fromHeight, int toHeight) {
        this.sheet = sheet;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.sheet.state == 1) {
            ViewStateAnimator viewStateAnimator = this.sheet.animator;
            boolean retainMaxHeight = this.sheet.retainMaxHeight;
            // This is the height after the new layout. Offsetting by height minus fromHeight makes
            // the sheet look as tall as before. Example: laid out at 500 from 300, it starts 200
            // px down and slides up to 0.
            int height = viewStateAnimator.view.getHeight();
            if (this.toHeight > this.fromHeight) {
                viewStateAnimator.cancelAnimation();
                viewStateAnimator.view.setState(3);
                viewStateAnimator.view.setTranslationY(height - this.fromHeight);
                ViewCompat.animate(viewStateAnimator.view).setInterpolator(new DecelerateInterpolator()).translationY(0.0F)
                        .withEndAction(new ViewStateAnimator$5(viewStateAnimator));
                return;
            }
            // Shrinking is skipped when retainMaxHeight is set. Otherwise the sheet slides down to
            // where the shorter height would sit, and the end action receives toHeight.
            if (!retainMaxHeight && this.fromHeight > this.toHeight) {
                viewStateAnimator.cancelAnimation();
                viewStateAnimator.view.setState(3);
                viewStateAnimator.view.setTranslationY(height - this.fromHeight);
                ViewCompat.animate(viewStateAnimator.view).setInterpolator(new DecelerateInterpolator()).translationY(height - this.toHeight)
                        .withEndAction(new ViewStateAnimator$6(viewStateAnimator, this.toHeight));
            }
        }
    }
}
