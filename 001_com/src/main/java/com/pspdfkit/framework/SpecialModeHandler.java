package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.pspdfkit.events.EventDispatcher;

/**
 * Base interface for special mode handlers.
 */
public interface SpecialModeHandler {

    /**
     * Called when the handler is attached to a single {@link PageViewContainer}.
     */
    void attachToView(@NonNull PageViewContainer pageView, EventDispatcher events);

    /**
     * Called when user touches the page area.
     */
    boolean onTouchEvent(@NonNull MotionEvent ev);

    /**
     * Called when the current page matrix changes.
     */
    void onMatrixChanged(@NonNull Matrix pageToScreenMatrix);

    /**
     * Called when the annotation should be drawn.
     */
    void draw(Canvas canvas);

    /**
     * Called when the current annotation editing should be cancelled.
     */
    boolean onCancel();

    /**
     * Called when the annotation should be deactivated and any changes should be committed.
     */
    boolean onDeactivate();

    /**
     * Called when the handler becomes the active one; the handlers shown return false after
     * notifying the host.
     */
    boolean onActivate();

    /**
     * The type of the annotations created by this handler.
     */
    @NonNull
    AnnotationType getAnnotationType();

}
