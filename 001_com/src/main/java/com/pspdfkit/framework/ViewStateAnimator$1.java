/*
 * Runnable that sets the bottom sheet layout's state to 1 and then calls expand on it.
 */
package com.pspdfkit.framework;

final class ViewStateAnimator$1 implements Runnable {
    final ViewStateAnimator animator;

    ViewStateAnimator$1(final ViewStateAnimator animator) {
        this.animator = animator;
    }

    @Override
    public final void run() {
        this.animator.view.setState(1);
        this.animator.view.expand();
    }
}
