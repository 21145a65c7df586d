/*
 * Completable source that shows, hides or slides a view horizontally, completing once done. Modes
 * visible and gone take effect at once. slideInLeft and slideInRight start the view distance
 * pixels to one side at alpha 0 and animate it into place at full alpha. slideInUp, slideInDown
 * and any other mode value move it to an end offset while fading, then set it GONE. Every
 * animation runs 200 ms with a decelerate interpolator.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

/**
 * Provides an easy-to-use way to show or hide a view using the specified slide style.
 */
public final class ViewSlideCompletable implements CompletableOnSubscribe
{
    public static final class SlideMode
    {
        public static final int visible = 1;
        public static final int gone = 2;
        public static final int slideInLeft = 3;
        public static final int slideInRight = 4;
        public static final int slideInUp = 5;
        public static final int slideInDown = 6;

        private static final int[] modeValues = new int[] {visible, gone, slideInLeft, slideInRight, slideInUp, slideInDown };

        /**
         * Returns a copy, so callers cannot change the shared array.
         */
        public static int[] values()
        {
            return modeValues.clone();
        }
    }

    @NonNull private final Interpolator                     interpolator = new DecelerateInterpolator();
    @NonNull
    private final View                     view;
    @NonNull
    private final int                      mode;
    private final long          duration;
    private final float distance;

    public ViewSlideCompletable(@NonNull View view, @NonNull int mode, final float distance)
    {
        this.view = view;
        this.mode = mode;
        // Fixed at 200 ms; the constructor takes no duration.
        this.duration = 200;
        this.distance = distance;
    }

    @Override
    public void subscribe(final CompletableEmitter emitter) throws Exception
    {
        if (mode == SlideMode.visible) {
            view.setVisibility(View.VISIBLE);
            // Resets translation and alpha so a view left offset or transparent by an earlier
            // slide shows in place.
            view.setTranslationX(0);
            view.setAlpha(1.f);
            emitter.onComplete();
            return;
        } else if (mode == SlideMode.gone) {
            view.setVisibility(View.GONE);
            emitter.onComplete();
            return;
        }

        float resetTranslationX, resetAlpha;
        // Start values: slideInLeft starts at +distance and slideInRight at -distance, both
        // transparent; e.g. distance 300 puts a slideInLeft view at x +300 before it moves to 0.
        // Other modes start at 0 with full alpha.
        switch (mode) {
            default:
                resetTranslationX = 0;
                resetAlpha = 1.f;
                break;
            case SlideMode.slideInLeft:
                resetTranslationX = distance;
                resetAlpha = 0;
                break;
            case SlideMode.slideInRight:
                resetTranslationX = -distance;
                resetAlpha = 0;
                break;
        }
        view.setTranslationX(resetTranslationX);
        view.setAlpha(resetAlpha);

        final float targetTranslationX;
        final float targetAlpha;
        // Targets: slideInUp ends at -distance and slideInDown at +distance, both transparent; the
        // other modes end at 0 with full alpha.
        switch (mode) {
            default:
                targetTranslationX = 0;
                targetAlpha = 1.f;
                break;
            case SlideMode.slideInUp:
                targetTranslationX = -distance;
                targetAlpha = 0;
                break;
            case SlideMode.slideInDown:
                targetTranslationX = distance;
                targetAlpha = 0;
                break;
        }

        // Only the two horizontal slide-in modes make the view visible first; every other mode
        // keeps its visibility and is hidden when the animation ends.
        final boolean slideIn = mode == SlideMode.slideInRight || mode == SlideMode.slideInLeft;
        if (slideIn) {
            view.setVisibility(View.VISIBLE);
        }

        ViewCompat.animate(view).translationX(targetTranslationX).alpha(targetAlpha)
                .setInterpolator(interpolator)
                .setDuration(duration)
                .withEndAction(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (!slideIn) {
                            view.setVisibility(View.GONE);
                        }
                        // Completes only after the animation's end action, so subscribers continue
                        // once the view has settled.
                        emitter.onComplete();
                    }
                });
    }
}
