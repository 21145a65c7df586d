package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;

/**
 * Previews free text: a sample in the text color, at the text size the controller keeps as its
 * thickness.
 */
public class FreeTextInspectorView extends PreviewInspectorView {

    public FreeTextInspectorView(@NonNull Context context, @NonNull AnnotationCreationController controller) {
        super(context, controller);
    }

    @Override
    protected void drawPreview(@NonNull Canvas canvas, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // The controller's thickness is taken as a size in sp; scaledDensity follows the user's
        // font scale.
        paint.setTextSize(controller.getThickness() * getResources().getDisplayMetrics().scaledDensity);
        // Ascent is negative, so this baseline centres the glyph box. Example: height 100, ascent
        // -30 and descent 8 give a baseline at 61.
        canvas.drawText("Aa", width / 2f, (height - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
