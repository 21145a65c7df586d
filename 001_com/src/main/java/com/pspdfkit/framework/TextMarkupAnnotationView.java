/*
 * Shows a text markup annotation as an image view. For highlight annotations it also puts the view
 * on a hardware layer whose blend mode mixes the view with the page content beneath it.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.NonNull;
import android.view.View;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.configuration.PdfConfiguration;

public final class TextMarkupAnnotationView extends AnnotationImageView {

    public TextMarkupAnnotationView(@NonNull Context context, @NonNull PdfConfiguration pdfConfiguration, @NonNull TextMarkupAnnotation annotation) {
        super(context, pdfConfiguration);
        // Goes through the overriding setAnnotation, so the highlight layer is set up during
        // construction.
        setAnnotation(annotation);
    }

    @Override
    public void setAnnotation(@NonNull Annotation annotation) {
        // Setting an equal annotation again returns early, so the layer paint and background are
        // not rebuilt.
        if (getAnnotation() != null && getAnnotation().equals(annotation)) {
            return;
        }

        super.setAnnotation(annotation);

        if (annotation.getType() == AnnotationType.HIGHLIGHT) {
            // Blend the highlight with the page content below it.
            final Paint p = new Paint();
            // Pairs ADD with a black background, or MULTIPLY with a white one. Black adds zero and
            // white multiplies by one, so areas without markup leave the page unchanged.
            p.setXfermode(new PorterDuffXfermode(pdfConfiguration.isAnnotationRenderingEnabled() ? PorterDuff.Mode.ADD : PorterDuff.Mode.MULTIPLY));
            setBackgroundColor(pdfConfiguration.isAnnotationRenderingEnabled() ? Color.BLACK : Color.WHITE);
            if (pdfConfiguration.isFormHighlightingEnabled()) {
                p.setColorFilter(new ColorMatrixColorFilter(RectUtils.grayscaleMatrix()));
            }
            setLayerType(View.LAYER_TYPE_HARDWARE, p);
        }
    }

    /**
     * Overrides the parent refresh with an empty body.
     */
    @Override
    public void refresh() {
    }
}
