package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Hands the touch events of a view to the platform {@link GestureDetector} and reports the recognized gestures to
 * a {@link GestureCallback}.
 */
public final class GestureDispatcher {

    @NonNull private final GestureDetector detector;

    public GestureDispatcher(@NonNull Context context, @NonNull GestureCallback callback) {
        // The detector reports each recognized gesture straight to the callback; nothing here
        // filters them.
        this.detector = new GestureDetector(context, callback);
    }

    /**
     * Feeds one touch event to the detector.
     *
     * @return Whether the callback handled the event.
     */
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Every event of the gesture must pass through here, down and up included, or taps and
        // long presses are never recognized.
        return detector.onTouchEvent(event);
    }

    /**
     * Callback of the gestures; every gesture is ignored unless a subclass overrides its method.
     */
    public abstract static class GestureCallback extends GestureDetector.SimpleOnGestureListener {
    }
}
