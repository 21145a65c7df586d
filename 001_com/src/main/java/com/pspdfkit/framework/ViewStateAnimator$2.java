/*
 * Runnable that sets the bottom sheet layout's state to 1 and then completes its dismissal through
 * finishDismiss.
 */
package com.pspdfkit.framework;

final class ViewStateAnimator$2 implements Runnable {
    final ViewStateAnimator animator;

    ViewStateAnimator$2(final ViewStateAnimator animator) {
        this.animator = animator;
    }

    @Override
    public final void run() {
        this.animator.view.setState(1);
        this.animator.view.finishDismiss();
    }
}
