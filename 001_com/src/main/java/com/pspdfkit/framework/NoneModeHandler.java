/*
 * Idle page mode handler: it draws nothing, ignores matrix changes and consumes no touches. Its
 * only effects are host notifications, each passing this handler. Attaching reports the handler to
 * the host, deactivating asks the host to deselect, and activating reports an annotation removal.
 */
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public final class NoneModeHandler implements PageModeHandler {

    @NonNull private final AnnotationCreationController host;

    public NoneModeHandler(@NonNull AnnotationCreationController host) {
        this.host = host;
    }

    @Override
    public final void attachToView(@NonNull PageViewContainer pageView, com.pspdfkit.events.EventDispatcher warden) {
        this.host.onHandlerAttached(this);
    }

    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent ev) {
        // Returning false reports every touch as not consumed.
        return false;
    }

    @Override
    public final void onMatrixChanged(@NonNull Matrix pageToScreenMatrix) {
    }

    @Override
    public final void draw(Canvas canvas) {
    }

    @Override
    public final boolean onCancel() {
        return false;
    }

    @Override
    public final boolean onDeactivate() {
        this.host.deselectAnnotation(this);
        return false;
    }

    @Override
    public final boolean onActivate() {
        this.host.onAnnotationRemoved(this);
        return false;
    }

    @NonNull
    @Override
    public final AnnotationType getAnnotationType() {
        return AnnotationType.NONE_ANNOTATIONS;
    }

    @NonNull
    @Override
    public final AnnotationTool getSpecialMode() {
        return AnnotationTool.NONE;
    }
}
