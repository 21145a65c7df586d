package com.pspdfkit.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Wraps the platform {@link GestureDetector} so long press and double tap can be switched on and
 * off between events, and tells its listener when the finger leaves the screen.
 * <p>
 * With double tap off, a single tap is confirmed at once on the finger's up instead of after the
 * double tap timeout.
 */
public final class SimpleGestureDetector {

    /** Flag of the constructor: long press is enabled from the start. */
    private static final byte FLAG_LONG_PRESS = 1;

    /** Flag of the constructor: double tap is enabled from the start. */
    private static final byte FLAG_DOUBLE_TAP = 2;

    /** Whether a held finger reports a long press; read on every event. */
    public boolean longPressEnabled;

    /** Whether double taps are recognized; read on every event. */
    public boolean doubleTapEnabled;

    @NonNull private final SimpleGestureListener listener;
    @NonNull private final GestureDetector detector;

    /**
     * Creates a detector with long press and double tap off.
     */
    public SimpleGestureDetector(@NonNull Context context, @NonNull SimpleGestureListener listener) {
        this(context, listener, (byte) 0);
    }

    /**
     * @param flags Bit 1 enables long press, bit 2 double tap; 0 leaves both off.
     */
    public SimpleGestureDetector(@NonNull Context context, @NonNull SimpleGestureListener listener, byte flags) {
        this.listener = listener;
        this.longPressEnabled = (flags & FLAG_LONG_PRESS) != 0;
        this.doubleTapEnabled = (flags & FLAG_DOUBLE_TAP) != 0;
        this.detector = new GestureDetector(context, new Forwarder(), new Handler(Looper.getMainLooper()));
    }

    /**
     * Feeds one touch event to the detector; returns whether the listener handled it.
     */
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        detector.setIsLongpressEnabled(longPressEnabled);
        // Without a double tap listener the platform detector neither waits for a second tap nor
        // confirms single taps, so the forwarder confirms them on up.
        detector.setOnDoubleTapListener(doubleTapEnabled ? listener : null);
        boolean handled = detector.onTouchEvent(event);
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.onUp(event);
        }
        return handled;
    }

    /** Passes the platform callbacks to the listener, confirming taps itself while double tap is off. */
    private final class Forwarder implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return listener.onDown(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            listener.onShowPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean handled = listener.onSingleTapUp(e);
            if (!doubleTapEnabled) {
                handled |= listener.onSingleTapConfirmed(e);
            }
            return handled;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return listener.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            listener.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return listener.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Listener of the platform gestures that is also told when the finger goes up or the gesture is
     * cancelled.
     */
    public abstract static class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Called after the detector saw an UP or CANCEL event.
         */
        public void onUp(MotionEvent e) {
            // nop
        }
    }

    /**
     * Listener whose show-press and single-tap-up arrive as plain notifications, so they never
     * count as handling the event.
     */
    public abstract static class GestureCallback extends SimpleGestureListener {

        public abstract void onShowPressEvent(MotionEvent e);

        public abstract void onSingleTapUpEvent(MotionEvent e);

        @Override
        public final void onShowPress(MotionEvent e) {
            onShowPressEvent(e);
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            onSingleTapUpEvent(e);
            return false;
        }
    }
}
