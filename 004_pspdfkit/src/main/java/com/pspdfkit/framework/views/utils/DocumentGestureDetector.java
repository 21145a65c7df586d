package com.pspdfkit.framework.views.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Recognizes the document view's gestures (scroll, fling, double tap, confirmed single tap) with the platform
 * {@link GestureDetector} and reports them to a {@link Listener} by their distances and velocities.
 */
public final class DocumentGestureDetector {

    /** Whether a held finger reports a long press; read on every event. */
    public boolean longPressEnabled = true;

    @NonNull private final GestureDetector detector;

    public DocumentGestureDetector(@NonNull Context context, @NonNull final Listener listener) {
        // Every callback forwards to the listener and returns its answer, so with Listener's
        // defaults nothing is handled.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return listener.onDown();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return listener.onScroll(distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return listener.onFling(velocityX, velocityY);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener.onSingleTapConfirmed();
            }
        });
    }

    /**
     * Feeds one touch event to the detector; returns whether the listener handled it.
     */
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Set before each event, so a change of longPressEnabled applies from the next event on
        // without rebuilding the detector.
        detector.setIsLongpressEnabled(longPressEnabled);
        return detector.onTouchEvent(event);
    }

    /**
     * Receives the recognized gestures; each returns whether it handled the gesture. Nothing is handled by default.
     */
    public abstract static class Listener {

        /** The finger moved by the given distance since the last scroll (positive: towards the start). */
        public boolean onScroll(float distanceX, float distanceY) {
            return false;
        }

        /** The finger left the screen with the given velocity in pixels per second. */
        public boolean onFling(float velocityX, float velocityY) {
            return false;
        }

        /**
         * Receives the down event of the first tap of the double tap; this is the only callback
         * given a MotionEvent.
         */
        public boolean onDoubleTap(@NonNull MotionEvent event) {
            return false;
        }

        /** A tap that is not the first of a double tap. */
        public boolean onSingleTapConfirmed() {
            return false;
        }

        /**
         * Its result is what onTouchEvent returns for a down event. A view that returns false
         * there gets no further events of that gesture.
         */
        public boolean onDown() {
            return false;
        }
    }
}
