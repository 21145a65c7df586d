package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.utils.PageRect;

/**
 * Base presenter for an annotation. By default it draws nothing, ignores events and cannot be
 * edited, rotated or moved, and subclasses override these.
 */
public class AnnotationPresenter {
    @NonNull
    protected final PageRect pageRect;
    @NonNull
    protected final Annotation annotation;
    @Nullable
    private final Paint paint;

    /**
     * Creates a presenter for an annotation.
     *
     * @param annotation The annotation this presenter is representing.
     */
    public AnnotationPresenter(@NonNull final Annotation annotation) {
        this.annotation = annotation;

        // The page rectangle is built from the bounding box once, at construction, and is not
        // refreshed if the annotation moves later.
        pageRect = new PageRect(annotation.getBounds());
        paint = null;
    }

    /**
     * Updates the {@link PageRect}'s screen coordinates.
     */
    public final void updateRect(Matrix screenMatrix) {
        // This must be called whenever the page-to-screen mapping changes, so that the screen
        // rectangle stays current.
        pageRect.updateScreenRect(screenMatrix);
    }

    public void draw(Context context, Canvas c) {

    }

    public boolean handleEvent(@NonNull EventDispatcher dispatcher) {
        return false;
    }

    /**
     * @return true if this annotation can be edited by user interaction.
     */
    public boolean isEditable() {
        return false;
    }

    /**
     * @return true if this annotation can be rotated by user interaction.
     */
    public boolean isRotatable() {
        return false;
    }

    /**
     * @return true if this annotation can be moved with a drag gesture on the screen.
     */
    public boolean isMovable() {
        return false;
    }

    /**
     * Returns the page rect for this annotation.
     */
    public final PageRect getPageRect() {
        return pageRect;
    }

    @NonNull
    public final Annotation getAnnotation() {
        return annotation;
    }

}
