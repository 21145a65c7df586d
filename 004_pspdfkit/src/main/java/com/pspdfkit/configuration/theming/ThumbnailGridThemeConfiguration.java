package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.pspdfkit.R;

import auto.parcel.AutoParcel;

/**
 * Theming configuration object for page thumbnail grid.
 * <p>
 * To create this object use {@link ThumbnailGridThemeConfiguration.Builder} instance.
 */
@AutoParcel
public abstract class ThumbnailGridThemeConfiguration implements Parcelable {

    /**
     * Builder used to create {@link ThumbnailGridThemeConfiguration} object.
     */
    public static class Builder {
        /**
         * Reads only the thumbnail grid styleable, through the theme's thumbnail grid style
         * attribute.
         */
        private static final int[] styleableAttrs = R.styleable.pspdf__ThumbnailGrid;
        private static final int defaultStyleAttr = R.attr.pspdf__thumbnailGridStyle;

        @ColorInt
        private int backgroundColor;

        /**
         * Constructor for builder.
         */
        public Builder(@NonNull final Context context) {
            // No AttributeSet and no default style resource are used. If the theme style omits the
            // background, the black fallback below applies.
            TypedArray a = context.getTheme().obtainStyledAttributes(null, styleableAttrs, defaultStyleAttr, 0);
            Resources resources = context.getResources();
            backgroundColor = a.getColor(R.styleable.pspdf__ThumbnailGrid_pspdf__backgroundColor, resources.getColor(R.color.pspdf__color_black));
            // Must stay after the single read, since the TypedArray is released to the pool here.
            a.recycle();
        }

        /**
         * Sets thumbnail grid background color.
         */
        @NonNull
        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Finalizes the thumbnail grid configuration.
         */
        @NonNull
        public ThumbnailGridThemeConfiguration build() {
            // Only one value, so argument order is trivially correct. Adding getters means
            // extending this call in getter order.
            return new AutoParcel_ThumbnailGridThemeConfiguration(backgroundColor);
        }
    }

    /**
     * Background color behind the thumbnail grid.
     */
    @ColorInt
    public abstract int getBackgroundColor();
}
