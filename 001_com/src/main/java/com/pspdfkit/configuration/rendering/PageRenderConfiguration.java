package com.pspdfkit.configuration.rendering;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * How the 1.5.0 document renders a page to a bitmap: the bitmap to reuse, the paper colour, colour effects, the
 * render cache and an optional region of a larger page. Made with {@link Builder}.
 */
public final class PageRenderConfiguration {

    /** The bitmap to render into, of the requested size; null for a new one. */
    @Nullable public final Bitmap reuseBitmap;
    /** The colour the page is drawn on. */
    @ColorInt public final int paperColor;
    /**
     * Whether the colours of the render are inverted.
     */
    public final boolean invertColors;
    /**
     * Whether the render is drawn in shades of grey.
     */
    public final boolean toGrayscale;
    /** Whether the render is looked up in and stored to the render cache (ignored for a region). */
    public final boolean useCache;
    /** Whether the bitmap is filled with a region of the page drawn at the full page size below. */
    public final boolean renderRegion;
    /**
     * Where the bitmap's top left corner lies within the page drawn at the full size below. Read
     * only when renderRegion is set.
     */
    public final int regionX;
    public final int regionY;
    /**
     * The size the whole page is drawn at when only a region fills the bitmap.
     */
    public final int regionFullPageWidth;
    public final int regionFullPageHeight;

    /**
     * Copies the builder's values, so later builder changes don't reach a built configuration. The
     * bitmap itself is shared.
     */
    PageRenderConfiguration(@NonNull Builder builder) {
        this.reuseBitmap = builder.reuseBitmap;
        this.paperColor = builder.paperColor;
        this.invertColors = builder.invertColors;
        this.toGrayscale = builder.toGrayscale;
        this.useCache = builder.useCache;
        this.renderRegion = builder.renderRegion;
        this.regionX = builder.regionX;
        this.regionY = builder.regionY;
        this.regionFullPageWidth = builder.regionFullPageWidth;
        this.regionFullPageHeight = builder.regionFullPageHeight;
    }

    /**
     * Builds a {@link PageRenderConfiguration}: by default a new bitmap, white paper, no colour effects, no cache, the
     * whole page.
     */
    public static final class Builder {
        @Nullable private Bitmap reuseBitmap;
        /**
         * Paper is white unless set. Colour effects, the cache and region rendering all start off.
         */
        @ColorInt private int paperColor = Color.WHITE;
        private boolean invertColors;
        private boolean toGrayscale;
        private boolean useCache;
        private boolean renderRegion;
        private int regionX;
        private int regionY;
        private int regionFullPageWidth;
        private int regionFullPageHeight;

        /**
         * Each call returns a new configuration holding the builder's current values.
         */
        @NonNull
        public PageRenderConfiguration build() {
            return new PageRenderConfiguration(this);
        }
    }
}
