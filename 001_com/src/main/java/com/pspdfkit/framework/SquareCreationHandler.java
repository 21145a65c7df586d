/*
 * Square mode handler on DrawingModeHandler. Its paints come from static factories on
 * ShapeAnnotationTool, and each drawing is a ShapeAnnotationTool of type SQUARE built from the
 * host's current colours, thickness, properties and page indexes. A snap guide is configured only
 * when the configuration enables annotation editing.
 */
package com.pspdfkit.framework;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Handles square/rectangle creation.
 */
public final class SquareCreationHandler extends DrawingModeHandler<ShapeAnnotationTool> {

    public SquareCreationHandler(@NonNull AnnotationCreationController host) {
        super(host);

        final PdfConfiguration config = host.getConfiguration();
        // The snap guide is set only when annotation editing is enabled; otherwise squares are
        // drawn without diagonal snapping.
        if (config.isAnnotationEditingEnabled()) {
            snapGuide = new AnnotationStyle2(config);
        }
    }

    @NonNull
    @Override
    protected final Paint createPaint() {
        // The stroke paint and the selection paint are both built by ShapeAnnotationTool rather
        // than by this handler.
        return ShapeAnnotationTool.createPaint();
    }

    @Nullable
    @Override
    protected final Paint createSelectionPaint() {
        return ShapeAnnotationTool.createSelectionPaint();
    }

    @NonNull
    @Override
    public final AnnotationType getAnnotationType() {
        return AnnotationType.SQUARE_ANNOTATIONS;
    }

    @NonNull
    @Override
    public final AnnotationTool getSpecialMode() {
        return AnnotationTool.SQUARE;
    }

    @NonNull
    @Override
    protected final ShapeAnnotationTool createDrawing() {
        // The host's values are read each time a drawing is created; SQUARE picks the shape type.
        return new ShapeAnnotationTool(host.getPrimaryColor(), host.getSecondaryColor(), host.getThickness(), host.getAnnotationProperties(), host.getPageIndexes(), ShapeAnnotationTool
                .ShapeType.SQUARE);
    }

}
