package com.pspdfkit.framework;

import android.view.MotionEvent;

/**
 * Interface for gesture handlers.
 */
public interface GestureHandler {

    /**
     * Check if this handler handles the specific type of gesture.
     */
    boolean handleGesture(GestureType gestureType, final MotionEvent event);

    /**
     * Returns true if this handler claims the DOWN event, making it the active handler
     * for the rest of the gesture.
     */
    boolean acceptsDown(final MotionEvent e);

    /**
     * Will be called on every DOWN event for the handler that claimed it, or for each registered
     * handler if no handler claimed it.
     */
    void onDown(final MotionEvent e);

    /**
     * Will be called for the active handler, or for each registered handler if there is none.
     */
    void onShowPress(final MotionEvent e);

    /**
     * Will be called for the active handler, or for each registered handler if there is none.
     * Also called for the remaining long press handlers once one of them consumed a long press.
     */
    void onSingleTapUp(final MotionEvent e);

    /**
     * Will be called on SINGLE_TAP_CONFIRMED if the individual GestureHandler has responded to {@link GestureType#Tap}.
     */
    boolean consumeSingleTap(final MotionEvent e);

    /**
     * Will be called on DOUBLE_TAP if the individual GestureHandler has responded to {@link GestureType#DoubleTap}.
     */
    boolean consumeDoubleTap(final MotionEvent e);

    /**
     * Will be called on LONG_PRESS if the individual GestureHandler has responded to {@link GestureType#LongPress}.
     */
    boolean consumeLongPress(final MotionEvent e);

    /**
     * Will be called on scroll if the individual GestureHandler has responded to {@link GestureType#Scroll}.
     */
    boolean onScroll(MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY);

}
