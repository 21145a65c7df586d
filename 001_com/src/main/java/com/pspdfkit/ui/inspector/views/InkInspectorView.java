package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;

/**
 * Previews an ink stroke: a wave in the stroke color and thickness.
 */
public class InkInspectorView extends PreviewInspectorView {

    public InkInspectorView(@NonNull Context context, @NonNull AnnotationCreationController controller) {
        super(context, controller);
    }

    @Override
    protected void drawPreview(@NonNull Canvas canvas, int width, int height) {
        // The wave spans twice the row height, centred: a 400 by 64 row gives left 136, step 32
        // and an end at 264.
        final float left = width / 2f - height, step = height / 2f;
        final Path path = new Path();
        path.moveTo(left, height / 2f);
        path.cubicTo(left + step, 0, left + 2 * step, height, left + 4 * step, height / 2f);
        // Round caps so that thick strokes end softly; the cap stays set on this view's paint for
        // later draws.
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPath(path, paint);
    }
}
