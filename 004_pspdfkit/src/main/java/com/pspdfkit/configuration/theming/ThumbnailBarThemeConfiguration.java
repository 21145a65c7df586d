/*
 * Holds the thumbnail bar colors and the pixel size of each thumbnail as an AutoParcel-generated
 * Parcelable value. The Builder reads theme values from the thumbnail bar style, falling back to
 * library color and dimension resources. Width and height go through the same validating setters
 * that callers use, so both are at least 1 whenever build() runs. A theme or caller that supplies
 * a size of 0 or less gets an IllegalArgumentException instead of a built object.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.R;

import auto.parcel.AutoParcel;

/**
 * Theme configuration for page thumbnail bar.
 * <p>
 * To create this object use {@link Builder} instance.
 */
@AutoParcel
public abstract class ThumbnailBarThemeConfiguration implements Parcelable {
    /**
     * Builder used to create {@link ThumbnailBarThemeConfiguration} object.
     */
    public static class Builder {
        private static final int[] styleableAttrs = R.styleable.pspdf__ThumbnailBar;
        private static final int defaultStyleAttr = R.attr.pspdf__thumbnailBarStyle;

        @ColorInt
        private int backgroundColor;
        @IntRange(from = 1)
        private int thumbnailWidth;
        @IntRange(from = 1)
        private int thumbnailHeight;
        @ColorInt
        private int thumbnailBorderColor;

        /**
         * Constructor for builder.
         */
        public Builder(@NonNull final Context context) {
            // A null attribute set and a default style resource of 0 mean values come only from
            // the theme's thumbnail bar style, or otherwise from the fallbacks below.
            TypedArray a = context.getTheme().obtainStyledAttributes(null, styleableAttrs, defaultStyleAttr, 0);

            Resources resources = context.getResources();
            backgroundColor = a.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__backgroundColor, resources.getColor(R.color.pspdf__color));
            // getDimensionPixelSize converts the dimension to whole pixels. Because the value goes
            // through the setter, a theme width of 0dp throws here, during construction.
            setThumbnailWidth(a.getDimensionPixelSize(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailWidth, resources.getDimensionPixelSize(R.dimen.pspdf__thumbnail_width)));
            setThumbnailHeight(a.getDimensionPixelSize(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailHeight, resources.getDimensionPixelSize(R.dimen.pspdf__thumbnail_height)));
            // The fallback is black from the platform palette, unlike the library color resources
            // used for the other defaults.
            thumbnailBorderColor = a.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailBorderColor, resources.getColor(android.R.color.black));
            a.recycle();
        }

        /**
         * Set thumbnail bar background color.
         */
        @NonNull
        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }
        /**
         * Set thumbnail width in pixels.
         */
        @NonNull
        public Builder setThumbnailWidth(@IntRange(from = 1) int thumbnailWidth) {
            // For example, 0 or -5 throws and 1 is accepted. The same check also covers the theme
            // value read in the constructor.
            if (thumbnailWidth <= 0) {
                throw new IllegalArgumentException("Thumbnail width has to be larger than 0.");
            }

            this.thumbnailWidth = thumbnailWidth;
            return this;
        }
        /**
         * Set thumbnail height in pixels.
         */
        @NonNull
        public Builder setThumbnailHeight(@IntRange(from = 1) int thumbnailHeight) {
            // The height gets the same check as the width, so a height of 0 is rejected even when
            // the width is valid.
            if (thumbnailHeight <= 0) {
                throw new IllegalArgumentException("Thumbnail height has to be larger than 0.");
            }

            this.thumbnailHeight = thumbnailHeight;
            return this;
        }
        /**
         * Set thumbnail border color.
         */
        @NonNull
        public Builder setThumbnailBorderColor(@ColorInt int thumbnailBorderColor) {
            this.thumbnailBorderColor = thumbnailBorderColor;
            return this;
        }

        /**
         * Finalizes the thumbnail bar configuration.
         */
        @NonNull
        public ThumbnailBarThemeConfiguration build() {
            // Width and height were validated when they were stored, so the built object keeps
            // both at 1 or more.
            return new AutoParcel_ThumbnailBarThemeConfiguration(backgroundColor, thumbnailWidth, thumbnailHeight, thumbnailBorderColor);
        }
    }

    @ColorInt
    public abstract int getBackgroundColor();

    /**
     * A size in pixels as stored by the builder, never below 1 because the builder rejects smaller
     * values.
     */
    @IntRange(from = 1)
    public abstract int getThumbnailWidth();

    @IntRange(from = 1)
    public abstract int getThumbnailHeight();

    @ColorInt
    public abstract int getThumbnailBorderColor();


}
