/*
 * Completable source that animates a view's scale between 0 and 1 and completes when the animation
 * ends. On subscribe the view is made VISIBLE; in mode visible it shrinks from 1 to 0 and ends
 * GONE, while in any other mode it grows from 0 to 1. A view already at the target scale completes
 * at once without animating.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

/**
 * Shows or hides a view with a scale animation.
 */
public final class ViewFadeCompletable implements CompletableOnSubscribe
{
    /**
     * Int constants for the mode passed to the constructor.
     */
    public static final class VisibilityMode
    {
        public static final int visible = 1;
        public static final int gone = 2;

        private static final int[] modeValues = new int[] {visible, gone};
    }

    /**
     * The decelerate interpolator is used for the shrinking mode visible, the accelerate one for
     * the other mode.
     */
    @NonNull private final Interpolator            decelerateInterpolator = new DecelerateInterpolator();
    @NonNull private final Interpolator            accelerateInterpolator = new AccelerateInterpolator();
    @NonNull
    private final View            view;
    @NonNull
    private final int             visibility;
    private final long duration;

    public ViewFadeCompletable(@NonNull View view, @NonNull int visibility, final long animationDuration)
    {
        this.view = view;
        this.visibility = visibility;
        this.duration = animationDuration;
    }

    @Override
    public void subscribe(final CompletableEmitter emitter) throws Exception
    {
        // Made visible first so a growing view can be seen; the shrinking path hides it again at
        // the end.
        view.setVisibility(View.VISIBLE);

        final float scaleFrom = visibility == VisibilityMode.visible ? 1.0f : 0.0f;
        final float scaleTo = visibility == VisibilityMode.visible ? 0.0f : 1.0f;

        // Exact float comparison; e.g. a view already at scale 0 in mode visible is just set GONE
        // before completing.
        if (view.getScaleX() == scaleTo && view.getScaleY() == scaleTo) {
            if (visibility == VisibilityMode.visible) {
                view.setVisibility(View.GONE);
            }
            emitter.onComplete();
            return;
        }

        // Scale jumps to the start value first, so a view left midway restarts from the end point.
        view.setScaleX(scaleFrom);
        view.setScaleY(scaleFrom);
        ViewCompat.animate(view)
                .scaleX(scaleTo).scaleY(scaleTo)
                .setDuration(duration)
                .setInterpolator(visibility == VisibilityMode.visible ?
                                 decelerateInterpolator : accelerateInterpolator)
                .withEndAction(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (visibility == VisibilityMode.visible) {
                            view.setVisibility(View.GONE);
                        }
                        emitter.onComplete();
                    }
                });
    }
}
