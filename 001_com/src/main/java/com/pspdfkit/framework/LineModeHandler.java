package com.pspdfkit.framework;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Handler drawing line annotations with start and end line styles.
 */
public final class LineModeHandler extends DrawingModeHandler {

    public LineModeHandler(@NonNull AnnotationModeCoordinator specialModeManager) {
        super(specialModeManager);
    }

    @NonNull @Override protected final Paint createStrokePaint() {
        return LineShape.createStrokePaint();
    }

    @Nullable @Override protected final Paint createFillPaint() {
        return LineShape.createFillPaint();
    }

    @NonNull @Override public final AnnotationType getAnnotationType() { return AnnotationType.LINE_ANNOTATIONS; }
    @NonNull @Override public final AnnotationTool getSpecialMode() { return AnnotationTool.LINE; }

    @NonNull @Override protected final DrawingShape createShape() {
        // Color, fill, thickness, alpha and line end styles are read from the coordinator when
        // each shape starts, so later setting changes don't alter a shape already being drawn.
        return new LineShape(specialModeManager.getPrimaryColor(), specialModeManager.getSecondaryColor(),
                specialModeManager.getThickness(), specialModeManager.getAlpha(),
                specialModeManager.getLineStartStyle(), specialModeManager.getLineEndStyle());
    }
}
