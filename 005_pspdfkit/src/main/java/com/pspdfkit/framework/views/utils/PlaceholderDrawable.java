package com.pspdfkit.framework.views.utils;

import android.support.annotation.ColorInt;
import android.graphics.drawable.ColorDrawable;

/**
 * What a thumbnail shows while its page renders: the page's background colour at the page's size, so the image view
 * lays the thumbnail out with the page's proportions.
 */
public final class PlaceholderDrawable extends ColorDrawable {

    private final int width;
    private final int height;

    /**
     * @param color  The page's background colour.
     * @param width  The page's width.
     * @param height The page's height.
     */
    public PlaceholderDrawable(@ColorInt int color, int width, int height) {
        super(color);
        this.width = width;
        this.height = height;
    }

    /**
     * The intrinsic size is reported so that the image view sizes the placeholder with the page's
     * proportions. A plain colour drawable would have no intrinsic size.
     */
    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
