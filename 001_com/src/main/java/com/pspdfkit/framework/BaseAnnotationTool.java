package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.BorderStyle;

import java.util.List;

/**
 * A drawing with the style of the annotation it becomes: outline and fill color, thickness, border style and
 * dashes.
 */
public abstract class BaseAnnotationTool extends DrawingTool {

    /** What the last {@link #updateFromAnnotation} changed. */
    public enum UpdateState { NONE, BOUNDS_CHANGED }

    @ColorInt protected int color;
    @ColorInt protected int fillColor;
    protected int thickness;
    @NonNull protected BorderStyle borderStyle;
    @Nullable protected List<Integer> dashArray;
    /**
     * Public and starting at NONE, so callers can read what the last update changed.
     */
    @NonNull public UpdateState updateState = UpdateState.NONE;

    /**
     * The dash list is kept as given, not copied, so later changes to it by the caller show here.
     */
    protected BaseAnnotationTool(@ColorInt int color, @ColorInt int fillColor, int thickness,
                                 @NonNull BorderStyle borderStyle, @Nullable List<Integer> dashArray) {
        this.color = color;
        this.fillColor = fillColor;
        this.thickness = thickness;
        this.borderStyle = borderStyle;
        this.dashArray = dashArray;
    }

    /**
     * Gives the paints the style of this drawing, the thickness mapped by the matrix and divided by {@code scale}.
     */
    protected final void configurePaints(@NonNull Paint strokePaint, @Nullable Paint fillPaint, @NonNull Matrix matrix, float scale) {
        // Hands this drawing's stored style to the general paint setup. The fill paint may be null
        // when nothing is filled.
        configurePaints(strokePaint, fillPaint, color, fillColor, thickness, dashArray, matrix, scale);
    }
}
