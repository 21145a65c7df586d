package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

import com.pspdfkit.R;

/**
 * Immutable thumbnail grid theme holding only a background color. Instances come from
 * Builder.build().
 */
public abstract class ThumbnailGridThemeConfiguration implements Parcelable {

    /**
     * @return User visible thumbnail grid view background color.
     */
    @ColorInt
    public abstract int getBackgroundColor();

    public static class Builder {

        private static final int[] styleableAttributes = R.styleable.pspdf__ThumbnailGrid;
        private static final int defaultStyleAttr = R.attr.pspdf__thumbnailGridStyle;

        @ColorInt private int backgroundColor;

        /**
         * Constructs a builder with theme colors taken from context theme.
         *
         * @param context context
         */
        public Builder(final Context context) {
            // Reads only the theme's pspdf__thumbnailGridStyle, because no attribute set or style
            // resource is passed.
            TypedArray a = context.getTheme().obtainStyledAttributes(null, styleableAttributes, defaultStyleAttr, 0);
            final Resources resources = context.getResources();

            // When the theme sets no grid background color, pspdf__color_black is used.
            backgroundColor = a.getColor(R.styleable.pspdf__ThumbnailGrid_pspdf__backgroundColor, resources.getColor(R.color.pspdf__color_black));

            // Recycle only after the single color read is done.
            a.recycle();
        }

        /**
         * Sets the user visible thumbnail grid view background color.
         *
         * @param backgroundColor color
         * @return this {@link Builder} for chaining.
         */
        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Builds a {@link ThumbnailGridThemeConfiguration} based on the values from this {@link Builder}.
         *
         * @return configuration.
         */
        public ThumbnailGridThemeConfiguration build() {
            return new AutoParcel_ThumbnailGridThemeConfiguration(backgroundColor);
        }
    }
}
