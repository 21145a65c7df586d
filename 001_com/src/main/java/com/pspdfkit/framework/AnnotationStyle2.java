package com.pspdfkit.framework;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;

import com.pspdfkit.configuration.PdfConfiguration;

/**
 * The guide of shape drawing: a drag that comes within {@link #snapThreshold} of the diagonal snaps to it, and a
 * dashed line along the diagonal, reaching {@link #guideOverhang} beyond the shape, shows the snap.
 */
public final class AnnotationStyle2 {

    /** How far (in view pixels at zoom 1) a drag may be off the diagonal and still snap to it. */
    public final float snapThreshold;
    /** How far (in view pixels at zoom 1) the guide reaches beyond the shape. */
    public final float guideOverhang;
    @NonNull public final Path guidePath = new Path();
    @NonNull public final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnnotationStyle2(@NonNull PdfConfiguration configuration) {
        // The snap distance and guide reach are fixed; the configuration only decides the guide's
        // color.
        snapThreshold = 20f;
        guideOverhang = 30f;
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(2f);
        // With color inversion on, the guide is light gray, otherwise dark gray.
        guidePaint.setColor(configuration.isInvertColors() ? Color.LTGRAY : Color.DKGRAY);
        // Dashes of 8 pixels drawn and 8 skipped, starting at phase 0.
        guidePaint.setPathEffect(new DashPathEffect(new float[]{8f, 8f}, 0));
    }
}
