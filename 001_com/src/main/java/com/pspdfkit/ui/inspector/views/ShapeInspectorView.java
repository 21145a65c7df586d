package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;

/**
 * Previews a line, square, circle, polygon or polyline: the shape's outline in the stroke color,
 * closed shapes filled with the fill color.
 */
public class ShapeInspectorView extends PreviewInspectorView {

    @NonNull private final AnnotationType type;

    public ShapeInspectorView(@NonNull Context context, @NonNull AnnotationType type, @NonNull AnnotationCreationController controller) {
        super(context, controller);
        this.type = type;
    }

    @Override
    protected void drawPreview(@NonNull Canvas canvas, int width, int height) {
        // A box twice the row height wide and half as tall, centred: a 400 by 64 row gives 136 to
        // 264 across and 16 to 48 down.
        final float left = width / 2f - height, right = width / 2f + height, top = height / 4f, bottom = height * 3 / 4f;
        final Path path = new Path();
        if (type == AnnotationType.LINE) {
            path.moveTo(left, height / 2f);
            path.lineTo(right, height / 2f);
        } else if (type == AnnotationType.SQUARE) {
            path.addRect(left, top, right, bottom, Path.Direction.CW);
        } else if (type == AnnotationType.CIRCLE) {
            path.addOval(new android.graphics.RectF(left, top, right, bottom), Path.Direction.CW);
        } else {
            // POLYLINE, and any other type, draws a peak; only POLYGON closes it.
            path.moveTo(left, bottom);
            path.lineTo(width / 2f, top);
            path.lineTo(right, bottom);
            if (type == AnnotationType.POLYGON) path.close();
        }
        if (type == AnnotationType.SQUARE || type == AnnotationType.CIRCLE || type == AnnotationType.POLYGON) {
            // Fill first and outline over it; the stroke color and style are put back for the
            // outline and the next draw.
            final int stroke = paint.getColor();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(controller.getSecondaryColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(stroke);
        }
        canvas.drawPath(path, paint);
    }
}
