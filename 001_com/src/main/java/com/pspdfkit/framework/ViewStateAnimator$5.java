/*
 * Runnable that only sets the bottom sheet layout's state to 1.
 */
package com.pspdfkit.framework;

final class ViewStateAnimator$5 implements Runnable {
    final ViewStateAnimator animator;

    ViewStateAnimator$5(final ViewStateAnimator animator) {
        this.animator = animator;
    }

    @Override
    public final void run() {
        this.animator.view.setState(1);
    }
}
