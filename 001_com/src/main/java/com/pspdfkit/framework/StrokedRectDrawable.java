package com.pspdfkit.framework;

import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

/**
 * A Drawable which is filled with a color and stroked with the width and color of a paint.
 */
public final class StrokedRectDrawable extends GradientDrawable {

    public StrokedRectDrawable(@ColorInt int color,
                               @IntRange(from = 0) int width,
                               @IntRange(from = 0) int height,
                               @NonNull Paint paint) {
        setColor(color);
        setBounds(0, 0, width, height);
        // The stroke width is truncated to whole pixels.
        setStroke((int) paint.getStrokeWidth(), paint.getColor());
    }
}
