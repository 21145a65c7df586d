/*
 * Update listener of animateHeight that pushes each animated integer to the layout's
 * setTargetHeight, with true as the second argument.
 */
package com.pspdfkit.framework;

import android.animation.ValueAnimator;

final class ViewStateAnimator$3 implements ValueAnimator.AnimatorUpdateListener {
    final ViewStateAnimator owner;

    ViewStateAnimator$3(final ViewStateAnimator owner) {
        this.owner = owner;
    }

    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // ValueAnimator.ofInt produces Integer values, which this cast unboxes.
        this.owner.view.setTargetHeight((int)valueAnimator.getAnimatedValue(), true);
    }
}
