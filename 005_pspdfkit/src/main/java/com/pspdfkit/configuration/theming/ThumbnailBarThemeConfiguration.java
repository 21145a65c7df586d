package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;

import com.pspdfkit.R;

/**
 * Immutable thumbnail bar theme. Instances come only from Builder.build(), which hands the four
 * values to the generated parcelable subclass.
 */
public abstract class ThumbnailBarThemeConfiguration implements Parcelable {

    /**
     * User visible thumbnail bar background color.
     */
    @ColorInt
    public abstract int getBackgroundColor();

    /**
     * Width of the thumbnail in pixels.
     */
    @IntRange(from = 1)
    public abstract int getThumbnailWidth();

    /**
     * Height of the thumbnail in pixels.
     */
    @IntRange(from = 1)
    public abstract int getThumbnailHeight();

    /**
     * User visible thumbnail border color.
     */
    @ColorInt
    public abstract int getThumbnailBorderColor();

    /**
     * Starts from the context theme's defaults. Each setter overwrites one value and returns this,
     * so calls can be chained.
     */
    public static class Builder {

        private static final int[] styleableAttributes = R.styleable.pspdf__ThumbnailBar;
        private static final int defaultStyleAttr = R.attr.pspdf__thumbnailBarStyle;

        @ColorInt private int backgroundColor;
        @IntRange(from = 1) private int thumbnailWidth;
        @IntRange(from = 1) private int thumbnailHeight;
        @ColorInt private int thumbnailBorderColor;

        /**
         * Constructs a builder with theme colors taken from context theme.
         *
         * @param context context
         */
        public Builder(final Context context) {
            // Null attribute set with defStyleRes 0: values come only from the theme's
            // pspdf__thumbnailBarStyle style, or from the per-attribute fallbacks below.
            final TypedArray a = context.getTheme().obtainStyledAttributes(null, styleableAttributes, defaultStyleAttr, 0);
            final Resources resources = context.getResources();

            backgroundColor = a.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__backgroundColor, resources.getColor(R.color.pspdf__color));
            // Width and height go through the setters rather than direct assignment, so a themed
            // size of 0 or less throws here, in the constructor, instead of reaching build().
            setThumbnailWidth(a.getDimensionPixelSize(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailWidth, resources.getDimensionPixelSize(R.dimen.pspdf__thumbnail_width)));
            setThumbnailHeight(a.getDimensionPixelSize(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailHeight, resources.getDimensionPixelSize(R.dimen.pspdf__thumbnail_height)));
            // When the theme sets no border color, the default is black.
            thumbnailBorderColor = a.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailBorderColor, resources.getColor(android.R.color.black));

            // The TypedArray must be recycled after all four reads. Reading from it after
            // recycle() is invalid.
            a.recycle();
        }

        /**
         * Sets the user visible thumbnail bar background color.
         *
         * @param backgroundColor color
         * @return this {@link Builder} for chaining.
         */
        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Sets the width of the thumbnail in pixels.
         *
         * @param thumbnailWidth width
         * @return this {@link Builder} for chaining.
         */
        public Builder setThumbnailWidth(@IntRange(from = 1) int thumbnailWidth) {
            // Rejects zero and negative values, so every built configuration has a width of at
            // least 1 pixel, as @IntRange(from = 1) promises.
            if (thumbnailWidth <= 0) {
                throw new IllegalArgumentException("Thumbnail width has to be larger than 0.");
            }
            this.thumbnailWidth = thumbnailWidth;
            return this;
        }

        /**
         * Sets the height of the thumbnail in pixels.
         *
         * @param thumbnailHeight height
         * @return this {@link Builder} for chaining.
         */
        public Builder setThumbnailHeight(@IntRange(from = 1) int thumbnailHeight) {
            // Same rule as for width: the height must be at least 1 pixel.
            if (thumbnailHeight <= 0) {
                throw new IllegalArgumentException("Thumbnail height has to be larger than 0.");
            }
            this.thumbnailHeight = thumbnailHeight;
            return this;
        }

        /**
         * Sets the user visible thumbnail border color.
         *
         * @param thumbnailBorderColor color
         * @return this {@link Builder} for chaining.
         */
        public Builder setThumbnailBorderColor(@ColorInt int thumbnailBorderColor) {
            this.thumbnailBorderColor = thumbnailBorderColor;
            return this;
        }

        /**
         * Builds a {@link ThumbnailBarThemeConfiguration} based on the values from this {@link Builder}.
         *
         * @return configuration.
         */
        public ThumbnailBarThemeConfiguration build() {
            // The arguments are positional and must follow the generated constructor's order:
            // background, width, height, border.
            return new AutoParcel_ThumbnailBarThemeConfiguration(backgroundColor, thumbnailWidth, thumbnailHeight, thumbnailBorderColor);
        }
    }
}
