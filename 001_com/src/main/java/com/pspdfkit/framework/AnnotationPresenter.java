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
 * Base presenter for an annotation. By default it draws nothing, ignores events and ignores
 * being selected or deselected, and subclasses override these.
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
     * Marks this presenter as selected (touched).
     */
    public boolean select() {
        return false;
    }

    /**
     * Clears this presenter's selection.
     */
    public boolean deselect() {
        return false;
    }

    /**
     * Clears this presenter's selection if it has one.
     *
     * @return true if a selection was cleared.
     */
    public boolean deselectIfSelected() {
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
