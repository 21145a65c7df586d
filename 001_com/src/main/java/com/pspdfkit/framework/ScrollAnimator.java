package com.pspdfkit.framework;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.pspdfkit.framework.views.document.DocumentView;

/**
 * Animates zooming and panning of a page layout. It plays a pinch gesture on the layout, one step per
 * animation frame: the zoom goes from a start to an end value while the focus point moves from a start to an
 * end position, so the page point that was under the start focus ends under the end focus.
 */
final class ScrollAnimator {
    /** Duration of a zoom animation that is not given one. */
    private static final int DEFAULT_DURATION = 300;
    /** The progress scroller runs from 0 to this value. */
    private static final int PROGRESS_RANGE = 10000;

    @NonNull private final DocumentView documentView;
    @NonNull private final PageLayoutBase layout;
    @NonNull private final Scroller progress;

    private float fromZoom;
    private float toZoom;
    /** Zoom reached by the last step, relative to which the next step scales. */
    private float appliedZoom;
    private float startFocusX;
    private float startFocusY;
    private float endFocusX;
    private float endFocusY;
    private boolean running = false;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    ScrollAnimator(@NonNull DocumentView documentView, @NonNull PageLayoutBase layout) {
        this.documentView = documentView;
        this.layout = layout;
        this.progress = new Scroller(documentView.getContext(), new DecelerateInterpolator());
    }

    /**
     * Zooms from one zoom to another around a fixed point of the view.
     */
    void animateZoom(float focusX, float focusY, float fromZoom, float toZoom) {
        // The start and end focus are the same, so the point under the focus stays put.
        start(focusX, focusY, focusX, focusY, fromZoom, toZoom, DEFAULT_DURATION);
    }

    /**
     * Same as {@link #animateZoom(float, float, float, float)}.
     */
    void animateTo(int focusX, int focusY, float fromZoom, float toZoom) {
        animateZoom(focusX, focusY, fromZoom, toZoom);
    }

    /**
     * Zooms and pans so the given rect (view coordinates at the given zoom) fills the viewport, centred.
     */
    void animateRect(@NonNull RectF viewport, @NonNull RectF rect, float zoom, long duration) {
        // The largest factor that fits both sides: a 1000x800 viewport and a 250x100 rect give
        // min(4, 8) = 4. A rect with no width or height keeps the zoom.
        final float factor = rect.width() > 0 && rect.height() > 0 ? Math.min(viewport.width() / rect.width(), viewport.height() / rect.height()) : 1f;
        start(rect.centerX(), rect.centerY(), viewport.centerX(), viewport.centerY(), zoom, zoom * factor, duration);
    }

    /**
     * Same as {@link #animateRect(RectF, RectF, float, long)}.
     */
    void animateRectIntoView(@NonNull RectF viewport, @NonNull RectF rect, float zoom, long duration) {
        animateRect(viewport, rect, zoom, duration);
    }

    /**
     * Same as {@link #animateRect(RectF, RectF, float, long)}.
     */
    void animateZoomToRect(@NonNull RectF viewport, @NonNull RectF rect, float zoom, long duration) {
        animateRect(viewport, rect, zoom, duration);
    }

    boolean isFinished() {
        return !running;
    }

    boolean isAnimationFinished() {
        return !running;
    }

    /**
     * Returns the point that stays in place when the span {@code from0..from1} is zoomed onto the span
     * {@code to0..to1} (the fixed point of that scaling; the same for either order of the spans). Spans of equal
     * length have no fixed point; the middle of the target span is returned then.
     */
    static int computeFocus(int from0, int from1, int to0, int to1) {
        final int fromLength = from1 - from0;
        final int toLength = to1 - to0;
        // A zero-length source span would divide by zero, and equal lengths make 1 - factor zero.
        if (fromLength == 0 || fromLength == toLength) {
            return (to0 + to1) / 2;
        }
        final float factor = toLength / (float) fromLength;
        // Solves p = to0 + (p - from0) * factor. For 100..200 onto 50..250, factor 2 gives (50 -
        // 200) / (1 - 2) = 150, and 150 maps to itself.
        return Math.round((to0 - from0 * factor) / (1f - factor));
    }

    /**
     * Same as {@link #computeFocus(int, int, int, int)}.
     */
    static int computeOffset(int from0, int from1, int to0, int to1) {
        return computeFocus(from0, from1, to0, to1);
    }

    /**
     * Same as {@link #computeFocus(int, int, int, int)}.
     */
    static int computeTargetPosition(int from0, int from1, int to0, int to1) {
        return computeFocus(from0, from1, to0, to1);
    }

    /**
     * Returns the centre of the overlap of two spans (or of the gap between them when they do not overlap).
     */
    static int getOverlapCenter(int start0, int end0, int start1, int end1) {
        // Without overlap the max start passes the min end: 0..10 and 20..30 give (20 + 10) / 2 =
        // 15.
        return (Math.max(start0, start1) + Math.min(end0, end1)) / 2;
    }

    private void start(float startX, float startY, float endX, float endY, float fromZoom, float toZoom, long duration) {
        // The running animation is ended first, so its onScaleEnd comes before the new
        // onScaleBegin.
        if (running) {
            finish();
        }
        // A zoom of zero or less would give zero, negative or infinite step factors, so the
        // request is dropped. The previous run is still finished.
        if (fromZoom <= 0 || toZoom <= 0) {
            return;
        }
        this.startFocusX = startX;
        this.startFocusY = startY;
        this.endFocusX = endX;
        this.endFocusY = endY;
        this.fromZoom = fromZoom;
        this.toZoom = toZoom;
        this.appliedZoom = fromZoom;
        running = true;
        // Begins with factor 1, so nothing moves until the first step.
        layout.onScaleBegin(1f, startX, startY);
        // Progress runs over 0..10000, a resolution of 1/10000. A negative duration is clamped to
        // 0, which ends on the first step.
        progress.startScroll(0, 0, PROGRESS_RANGE, 0, (int) Math.max(duration, 0));
        // The first step runs at once instead of a frame later.
        step();
    }

    private void step() {
        if (!running) {
            return;
        }
        final boolean more = progress.computeScrollOffset();
        // Once the scroller has stopped, t is forced to 1, so the last step lands exactly on
        // toZoom and the end focus.
        final float t = more ? progress.getCurrX() / (float) PROGRESS_RANGE : 1f;
        final float zoom = fromZoom + (toZoom - fromZoom) * t;
        // Each step passes its ratio to the zoom already applied, so the factors multiply to
        // toZoom / fromZoom: 1 to 2 via 1.5 gives 1.5, then 1.333.
        layout.onScale(zoom / appliedZoom, startFocusX + (endFocusX - startFocusX) * t, startFocusY + (endFocusY - startFocusY) * t);
        appliedZoom = zoom;
        // Applies the scroll that the zoom step queued on the layout.
        documentView.computeScroll();
        if (more && t < 1f) {
            ViewCompat.postOnAnimation(documentView, frame);
        } else {
            finish();
        }
    }

    private void finish() {
        running = false;
        // Drops a queued frame, so no step runs after the end.
        documentView.removeCallbacks(frame);
        progress.forceFinished(true);
        // Passes the whole ratio from start to target zoom; for example, 1 to 2.5 gives 2.5.
        layout.onScaleEnd(toZoom / fromZoom);
        documentView.computeScroll();
        ViewCompat.postInvalidateOnAnimation(documentView);
    }
}
