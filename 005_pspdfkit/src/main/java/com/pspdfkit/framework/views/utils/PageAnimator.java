package com.pspdfkit.framework.views.utils;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Animates a page view's pan or zoom on its animation frames, starting at once when created. Each frame hands the
 * current value to the {@link AnimatorListener}, which applies it to the page; the last frame lands exactly on the end.
 */
public final class PageAnimator implements Runnable {

    /**
     * Receives the animated values.
     */
    public interface AnimatorListener {
        /** Moves the page so its origin is at the given view position. */
        void onPanTo(int x, int y);

        /** Zooms the page to the given absolute zoom factor around the given view point. */
        void onZoomTo(int x, int y, float factor);

        /**
         * The animation reached its end.
         *
         * @param settle Whether the page should settle into place now (after a zoom).
         */
        void onAnimationFinished(boolean settle);
    }

    private static final long DURATION = 250;

    /** Set to stop this animation where it is: no further frame and no finish call. */
    public boolean cancelled = false;

    @NonNull private final View view;
    @NonNull private final AnimatorListener listener;
    private final Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Taken at construction, so time spent before the first frame counts towards the 250 ms.
     */
    private final long startTime = AnimationUtils.currentAnimationTimeMillis();
    private final boolean zoom;
    private final float fromX, fromY, toX, toY, fromZoom, toZoom;

    /**
     * Zooms from one factor to another around the view point (x, y).
     */
    public PageAnimator(@NonNull View view, int x, int y, float fromZoom, float toZoom, @NonNull AnimatorListener listener) {
        this(view, true, x, y, x, y, fromZoom, toZoom, listener);
    }

    /**
     * Pans the page's origin from one view position to another.
     */
    public PageAnimator(@NonNull View view, int fromX, int fromY, int toX, int toY, @NonNull AnimatorListener listener) {
        // The zoom factors are unused by a pan. Only the zoom flag chooses which listener call a
        // frame makes.
        this(view, false, fromX, fromY, toX, toY, 1f, 1f, listener);
    }

    private PageAnimator(@NonNull View view, boolean zoom, float fromX, float fromY, float toX, float toY, float fromZoom, float toZoom,
                         @NonNull AnimatorListener listener) {
        this.view = view;
        this.zoom = zoom;
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
        this.fromZoom = fromZoom;
        this.toZoom = toZoom;
        this.listener = listener;
        // The first frame is posted here, so creating the animator starts it.
        ViewCompat.postOnAnimation(view, this);
    }

    @Override
    public void run() {
        // Checked on every frame. Once a frame has reached the end, setting the flag changes
        // nothing.
        if (cancelled) {
            return;
        }
        // Clamped so that a late last frame does not overshoot. For example, 300 ms elapsed gives
        // 1.2, which becomes 1, and the frame then lands exactly on the end values.
        final float progress = Math.min(1f, (AnimationUtils.currentAnimationTimeMillis() - startTime) / (float) DURATION);
        final float value = interpolator.getInterpolation(progress);
        if (zoom) {
            // For a zoom, from and to are the same point, so the to values serve as the zoom
            // centre.
            listener.onZoomTo((int) toX, (int) toY, fromZoom + (toZoom - fromZoom) * value);
        } else {
            // Rounded rather than truncated, so a negative distance does not drift one pixel
            // towards zero.
            listener.onPanTo(Math.round(fromX + (toX - fromX) * value), Math.round(fromY + (toY - fromY) * value));
        }
        if (progress < 1f) {
            ViewCompat.postOnAnimation(view, this);
        } else {
            // Settling is requested only after a zoom, never after a pan.
            listener.onAnimationFinished(zoom);
        }
    }
}
