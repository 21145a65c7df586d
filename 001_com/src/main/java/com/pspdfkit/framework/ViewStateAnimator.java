/*
 * Animates the height of a bottom sheet layout. animateHeight stops any running animation, marks
 * the layout with state 3, then runs a 200 ms overshooting integer animation whose values go to
 * setTargetHeight; state 1 is set when it ends.
 */
package com.pspdfkit.framework;

import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.animation.OvershootInterpolator;

final class ViewStateAnimator {
   @NonNull
   final BottomSheetLayout view;
   @Nullable
   private ValueAnimator animator;

   public ViewStateAnimator(@NonNull BottomSheetLayout view) {
      this.view = view;
   }

   public final void cancelAnimation() {
      this.view.animate().cancel();
      if(animator != null) {
         animator.cancel();
      }
   }

   public final void animateHeight(int... values) {
      OvershootInterpolator interpolator = new OvershootInterpolator();
      // Cancelling first fires the old animator's end listener, which sets state 1; the
      // setState(3) that follows keeps the new run marked.
      this.cancelAnimation();
      this.view.setState(3);
      this.animator = ValueAnimator.ofInt(values);
      this.animator.setInterpolator(interpolator);
      this.animator.addUpdateListener(new ViewStateAnimator$3(this));
      this.animator.addListener(new ViewStateAnimator$4(this));
      this.animator.setDuration(200L);
      this.animator.start();
   }
}
