/*
 * Runnable that applies a stored height as the layout's measured height, resets its vertical
 * translation to zero, and then sets state 1.
 */
package com.pspdfkit.framework;

final class ViewStateAnimator$6 implements Runnable {
    final int height;
    final ViewStateAnimator animator;

    ViewStateAnimator$6(final ViewStateAnimator animator, final int height) {
        this.animator = animator;
        this.height = height;
    }

    @Override
    public final void run() {
        this.animator.view.setMeasuredHeight(this.height);
        this.animator.view.setTranslationY(0.0f);
        this.animator.view.setState(1);
    }
}
