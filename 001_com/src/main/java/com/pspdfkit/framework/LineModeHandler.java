/*
 * Drawing handler for the line tool. Each drawing is a LineRenderer built from the controller's
 * current primary and secondary colors, thickness, annotation properties, page indexes and
 * annotation pair. Both the drawing paint and the selection paint come from LineRenderer's factory
 * methods.
 */
package com.pspdfkit.framework;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public final class LineModeHandler extends DrawingModeHandler<LineRenderer> {

    public LineModeHandler(@NonNull AnnotationCreationController specialModeManager) {
        super(specialModeManager);
    }

    @NonNull @Override protected final Paint createPaint() {
        return LineRenderer.createPaint();
    }

    /**
     * Replaces the nullable default selection paint with the one LineRenderer supplies.
     */
    @Nullable @Override protected final Paint createSelectionPaint() {
        return LineRenderer.createSelectionPaint();
    }

    @NonNull @Override public final AnnotationType getAnnotationType() { return AnnotationType.LINE_ANNOTATIONS; }
    @NonNull @Override public final AnnotationTool getSpecialMode() { return AnnotationTool.LINE; }

    @NonNull @Override protected final LineRenderer createDrawing() {
        return new LineRenderer(host.getPrimaryColor(), host.getSecondaryColor(),
                host.getThickness(), host.getAnnotationProperties(),
                host.getPageIndexes(), host.getAnnotationPair());
    }
}
