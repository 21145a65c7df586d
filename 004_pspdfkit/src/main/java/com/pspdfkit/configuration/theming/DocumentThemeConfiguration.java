package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.pspdfkit.R;

/**
 * Describes the way how the documents get rendered.
 *
 * @see Builder
 */
public abstract class DocumentThemeConfiguration implements Parcelable {

    /**
     * Returns the background color of the document.
     */
    @ColorInt
    public abstract int getBackgroundColor();

    /**
     * A builder for {@link DocumentThemeConfiguration}.
     */
    public static class Builder {

        private static final int[] styleable = R.styleable.pspdf__Document;
        private static final int defStyleAttr = R.attr.pspdf__documentStyle;

        @ColorInt
        private int backgroundColor;

        public Builder(@NonNull final Context context) {
            // The only source of values is the style named by pspdf__documentStyle in the theme.
            // Otherwise the background falls back to the light gray resource color.
            final TypedArray attributes = context.getTheme().obtainStyledAttributes(null, styleable, defStyleAttr, 0);
            final Resources res = context.getResources();

            backgroundColor = attributes.getColor(R.styleable.pspdf__Document_pspdf__backgroundColor, res.getColor(R.color.pspdf__color_gray_light));

            // The TypedArray is released here and must not be read afterwards.
            attributes.recycle();
        }

        /**
         * Defines the background color of the document.
         */
        @NonNull
        public Builder setBackgroundColor(@ColorInt final int color) {
            backgroundColor = color;
            return this;
        }

        /**
         * Builds the {@link DocumentThemeConfiguration} based on this {@link Builder}.
         */
        @NonNull
        public DocumentThemeConfiguration build() {
            // Only the background color is carried into the built configuration.
            return new AutoParcel_DocumentThemeConfiguration(backgroundColor);
        }
    }
}
