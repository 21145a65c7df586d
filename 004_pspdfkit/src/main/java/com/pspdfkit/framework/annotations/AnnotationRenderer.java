package com.pspdfkit.framework.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.framework.model.PageOverlay;
import com.pspdfkit.utils.PageRect;

/**
 * This class renders and draws an annotation onto a canvas.
 * Subclasses render the appearance of the given annotation.
 */
public class AnnotationRenderer implements PageOverlay {

    @NonNull public final Annotation annotation;
    @NonNull public final PageRect matrixMapper;

    /**
     * Shared by all renderers and built once, from the context of the first draw. Later contexts
     * do not change it.
     */
    static private AnnotationRenderConfiguration defaultRenderConfiguration = null;

    public AnnotationRenderer(@NonNull Annotation annotation) {
        this.annotation = annotation;
        this.matrixMapper = new PageRect(annotation.getBounds());
    }

    @Override
    public final void transformRects(Matrix pageToView, Matrix viewToScreen) {
        matrixMapper.transformRects(pageToView, viewToScreen);
    }

    /**
     * Draws the annotation onto the canvas.
     */
    @Override public final void draw(Context context, Canvas dst) {

        // Lazy initialize the default rendering configuration.
        if (defaultRenderConfiguration == null) {
            defaultRenderConfiguration = new AnnotationRenderConfiguration.Builder(context).build();
        }
        onRender(context, defaultRenderConfiguration, dst);
    }

    /**
     * Override this method in the subclasses to show a custom rendering for your annotation.
     */
    public void onRender(@NonNull Context context, @NonNull AnnotationRenderConfiguration renderConfiguration, @NonNull Canvas dst) {
    }

    /**
     * Lets subclasses handle the annotation by posting events to the EventBus.
     */
    public boolean handleBusEvent(@NonNull EventBus eventBus) {
        // The base renderer handles no events and keeps no highlight state, so these hooks all
        // return false.
        return false;
    }

    public boolean highlight() {
        return false;
    }

    public boolean unhighlight() {
        return false;
    }

    public boolean removeHighlight() {
        return false;
    }
}
