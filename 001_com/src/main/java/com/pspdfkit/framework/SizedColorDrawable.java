/*
 * Fills its bounds with one color and reports the current bounds' width and height as its
 * intrinsic size, starting from the width and height passed in; any later setBounds call changes
 * that reported size too.
 */
package com.pspdfkit.framework;

import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;

/**
 * A ColorDrawable which reports its bounds as its intrinsic size.
 */
public final class SizedColorDrawable extends ColorDrawable {
    public SizedColorDrawable(@ColorInt int color,
                              @IntRange(from = 0) int width,
                              @IntRange(from = 0) int height) {
        super(color);
        setBounds(0, 0, width, height);
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }
}
