package com.pspdfkit.framework;

/**
 * The kinds of gestures {@link GestureDispatcher2} dispatches; handlers are registered per type.
 */
public enum GestureType {
    /** A single tap, confirmed once no second tap followed. */
    Tap,
    /** Two taps in quick succession. */
    DoubleTap,
    /** A finger held down without moving. */
    LongPress,
    /** A finger moved beyond the touch slop. */
    Scroll
}
