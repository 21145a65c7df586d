/*
 * Describes the document's theme, which carries only a background color. Its nested Builder reads
 * that color from the current theme's document style, falling back to a light gray resource when
 * the style leaves it unset. Callers can override the color before build(), which wraps it in the
 * parcelable AutoParcel_DocumentThemeConfiguration.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

import com.pspdfkit.R;

public abstract class DocumentThemeConfiguration implements Parcelable {
    @ColorInt
    public abstract int getBackgroundColor();

    public static class Builder {
        private static final int[] styleAttrs = R.styleable.pspdf__Document;
        private static final int defStyleAttr = R.attr.pspdf__documentStyle;
        @ColorInt
        private int backgroundColor;

        public Builder(Context context) {
            // With a null attribute set, only the style referenced by the theme's document-style
            // attribute, plus the theme itself, supplies values.
            TypedArray styles = context.getTheme().obtainStyledAttributes(null, styleAttrs, defStyleAttr, 0);
            Resources resources = context.getResources();
            // The fallback color resource is used only when the styled attribute is absent. The
            // TypedArray must still be open at this point, since recycle() comes after.
            this.backgroundColor = styles.getColor(R.styleable.pspdf__Document_pspdf__backgroundColor, resources.getColor(R.color.pspdf__color_gray_light));
            // Recycling returns the TypedArray to the system pool. No reads from styles are valid
            // after this call.
            styles.recycle();
        }

        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public DocumentThemeConfiguration build() {
            // Each call creates a new immutable object, so the builder can be changed and reused
            // for further builds.
            return new AutoParcel_DocumentThemeConfiguration(this.backgroundColor);
        }
    }
}
