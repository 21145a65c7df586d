/*
 * End listener of animateHeight that sets the layout's state back to 1 when the height animation
 * ends or is cancelled.
 */
package com.pspdfkit.framework;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ViewStateAnimator$4 extends AnimatorListenerAdapter {
    final ViewStateAnimator owner;

    ViewStateAnimator$4(final ViewStateAnimator owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        this.owner.view.setState(1);
    }
}
