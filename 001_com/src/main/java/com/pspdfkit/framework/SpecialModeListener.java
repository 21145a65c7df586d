/*
 * The creation controller calls the creation callbacks: Started or Stopped when a handler is
 * attached, Changed when the last handler is removed, and Updated on each real style change
 * outside loading. The editing controller calls the editing callbacks as its selection changes. It
 * calls onAnnotationUpdated after it deletes or refreshes the selected annotation. Each method but
 * one is marked @UiThread.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.ResizableAnnotationController;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;

/**
 * Callback surface for annotation selection, creation and editing, and also the
 * AnnotationSpecialModeManager handed to controllers.
 */
public interface SpecialModeListener extends AnnotationSpecialModeManager {
    void onAnnotationSelectionChanged(@NonNull Annotation annotation, boolean selected);

    @UiThread
    void onAnnotationStateChanged(@NonNull Annotation annotation, boolean state);

    @UiThread
    void onAnnotationUpdated(@NonNull Annotation annotation);

    @UiThread
    void onAnnotationCreationStarted(@NonNull AnnotationCreationController annotationCreationController);

    @UiThread
    void onAnnotationCreationStopped(@NonNull AnnotationCreationController annotationCreationController);

    @UiThread
    void onAnnotationCreationChanged(@NonNull AnnotationCreationController annotationCreationController);

    /**
     * Sent once for each style setter call that actually changes a value.
     */
    @UiThread
    void onAnnotationCreationUpdated(@NonNull AnnotationCreationController annotationCreationController);

    @UiThread
    void onAnnotationEditingStarted(@NonNull AnnotationEditingController annotationEditingController);

    @UiThread
    void onAnnotationEditingStopped(@NonNull AnnotationEditingController annotationEditingController);

    @UiThread
    void onAnnotationEditingChanged(@NonNull AnnotationEditingController annotationEditingController);

    @UiThread
    boolean shouldConsumeAnnotationTap(@NonNull ResizableAnnotationController resizableAnnotationController, @NonNull Annotation annotation, boolean selected);
}
