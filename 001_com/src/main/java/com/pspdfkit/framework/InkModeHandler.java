/*
 * Collects the freehand strokes of a drawing session and, on commit, turns them into ink
 * annotations on the page. Each stroke takes the primary color and thickness current when it is
 * created. Each run of consecutive strokes that share color and thickness becomes one annotation,
 * with paths converted to page coordinates through the handler's matrix and zoom.
 */
package com.pspdfkit.framework;

import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.List;

public final class InkModeHandler extends DrawingModeHandler<InkShape> {

    public InkModeHandler(@NonNull AnnotationCreationController specialModeManager) {
        super(specialModeManager);
    }

    /**
     * Stroke style with round joins and caps draws freehand lines without sharp corners at turns
     * and ends.
     */
    @NonNull @Override protected final Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    @Override protected final void commitAnnotations() {
        // Nothing is added when the session has no strokes.
        if (drawings.isEmpty()) { return; }

        List annotations = new ArrayList<>(drawings.size());
        InkAnnotation inkAnnotation = null;
        ArrayList lines = null;
        for (InkShape shape : drawings) {
            // start a new annotation whenever color or thickness change
            if (inkAnnotation == null || inkAnnotation.getColor() != shape.color || inkAnnotation.getThickness() != shape.thickness) {
                inkAnnotation = new InkAnnotation(pageIndex);
                annotations.add(inkAnnotation);
                host.prepareAnnotation(inkAnnotation);
                inkAnnotation.setColor(shape.color);
                inkAnnotation.setThickness((float) shape.thickness);
                lines = new ArrayList<>();
            }
            lines.add(shape.getPdfLine(matrix, zoom));
            // The whole list is set after each stroke, so the annotation holds every line of its
            // run so far.
            inkAnnotation.setInkPaths(lines);
            new StringBuilder("Lines: ").append(lines);
        }
        addAnnotations(annotations);
        new StringBuilder("Created ").append(annotations.size()).append(" ink annotations from the drawing session.");
    }

    @NonNull @Override public final AnnotationType getAnnotationType() { return AnnotationType.INK_ANNOTATIONS; }
    @NonNull @Override public final AnnotationTool getSpecialMode() { return AnnotationTool.INK; }

    @NonNull @Override protected final InkShape createDrawing() {
        return new InkShape(host.getPrimaryColor(), host.getThickness());
    }
}
