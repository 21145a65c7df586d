/*
 * Draws circle shapes as ShapeAnnotationTool drawings, using that class's stroke and selection
 * paints and reporting the CIRCLE tool and the circle annotation type.
 */
package com.pspdfkit.framework;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public final class CircleModeHandler extends DrawingModeHandler<ShapeAnnotationTool> {

    public CircleModeHandler(@NonNull AnnotationCreationController binding) {
        super(binding);

        PdfConfiguration configuration = binding.getConfiguration();
        // The snap guide, which lets the base handler snap drags to 45 degrees and draw a guide
        // line, exists only when this configuration flag is on; otherwise snapGuide stays null and
        // no snapping happens.
        if ( configuration.isThumbnailBarEnabled()) {
            snapGuide = new AnnotationStyle2(configuration);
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
        return AnnotationType.CIRCLE_ANNOTATIONS;
    }

    @NonNull
    @Override
    public final AnnotationTool getSpecialMode() {
        return AnnotationTool.CIRCLE;
    }

    @NonNull
    @Override
    protected final ShapeAnnotationTool createDrawing() {
        // A new tool is built at every touch-down, so each stroke becomes a separate circle
        // carrying the host's colors, thickness and other values as they are at that moment.
        return new ShapeAnnotationTool(host.getPrimaryColor(), host.getSecondaryColor(), host.getThickness(), host.getAnnotationProperties(), host.getPageIndexes(), ShapeAnnotationTool.ShapeType.CIRCLE);
    }
}
