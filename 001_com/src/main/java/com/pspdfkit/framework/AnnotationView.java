package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pspdfkit.annotations.Annotation;

/**
 * Common interface of annotation views.
 */
public interface AnnotationView<T extends Annotation> {

    /**
     * Assign the annotation this view represents.
     *
     * @param annotation The annotation to assign to this view.
     */
    void setAnnotation(@NonNull T annotation);

    /**
     * Returns the annotation for this view.
     */
    T getAnnotation();

    /**
     * Returns the android {@link android.view.View} instance that is represented by this interface.
     */
    View getView();

    /**
     * This view should update its appearance to match the annotation it represents.
     */
    void updateAppearance();

    /**
     * This view should persist all changes it made to the annotation it represents.
     */
    void commitChanges();

    /**
     * This view should acquire its input focus.
     * Return true if the view has successfully been activated.
     */
    boolean activate();

    /**
     * Update annotation properties.
     */
    void refresh();

    /**
     * Set a callback that will be called when the view is ready to be displayed.
     * @param readyCallback  The callback that will be called when the view is ready for display.
     */
    void setOnReadyForDisplayCallback(@Nullable ReadyCallback<T> readyCallback);

    /**
     * Maps the view to its annotation's place on screen using the PDF-to-view matrix;
     * implementations may ignore the call.
     */
    void applyTransform(@NonNull Matrix pdfToViewMatrix, float threshold);

    /**
     * Whether this view is renderable.
     */
    boolean isRenderable();

    /**
     * Set whether this view gains focus (true) or not (false).
     * @return  True if this view can handle focus, false otherwise.
     */
    boolean handleFocus(boolean focus);

    /**
     * Whether this view is movable
     * @return true, if it's movable. Otherwise false.
     */
    boolean isMovable();

    /**
     * Callback that will be called when an annotation view is ready to be displayed.
     */
    interface ReadyCallback<T extends Annotation> {

        /**
         * This method will be called when the view is ready for display.
         *
         * @param annotationView The annotation view that is now ready for display.
         */
        void onReadyForDisplay(@NonNull AnnotationView<T> annotationView);

    }
}
