package com.pspdfkit.framework;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Handles square/rectangle creation.
 */
public final class SquareCreationHandler extends ShapeCreationHandler {

    public SquareCreationHandler(@NonNull AnnotationCreationController host) {
        super(host);

        final PdfConfiguration config = host.getConfiguration();
        // annotationStyle is set only when annotation editing is enabled; otherwise the value from
        // the parent handler is left in place.
        if (config.isAnnotationEditingEnabled()) {
            annotationStyle = new ConfiguredAnnotationStyle(config);
        }
    }

    @NonNull
    @Override
    protected final Paint createPaint() {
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
    protected final DrawingTool createDrawing() {
        // The handler type and the SQUARE shape type must agree, or squares would be drawn as a
        // different shape.
        return new ShapeAnnotationTool(host.getPreferences(), host.getPageIndex(), host.getZoom(), host.getMatrix(), host.getDrawingTool(), ShapeAnnotationTool
                .ShapeType.SQUARE);
    }

}
