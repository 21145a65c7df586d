/*
 * Describes the outline view's theme: a background color, a list selector drawable id and a
 * default text color. The nested Builder loads these from the outline style referenced by the
 * context's theme, falling back to white, no selector, and black. Callers can override any value
 * with chained setters. build() passes them in the order background, selector, text color to
 * AutoParcel_OutlineThemeConfiguration, whose constructor expects exactly that order.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.pspdfkit.R;

public abstract class OutlineThemeConfiguration implements Parcelable {
    @ColorInt
    public abstract int getBackgroundColor();

    @DrawableRes
    public abstract int getListSelector();

    @ColorInt
    public abstract int getDefaultTextColor();

    public static class Builder {
        private static final int[] styleAttrs = R.styleable.pspdf__OutlineView;
        private static final int defStyleAttr = R.attr.pspdf__outlineViewStyle;
        @ColorInt
        private int backgroundColor;
        @ColorInt
        private int defaultTextColor;
        @DrawableRes
        private int listSelector;

        public Builder(Context context) {
            // The lookup uses a null attribute set, so values come from the style named by the
            // theme's outline-view style attribute.
            TypedArray styles = context.getTheme().obtainStyledAttributes(null, styleAttrs, defStyleAttr, 0);
            Resources resources = context.getResources();
            this.backgroundColor = styles.getColor(R.styleable.pspdf__OutlineView_pspdf__backgroundColor, resources.getColor(R.color.pspdf__color_white));
            // getResourceId yields 0 when the style has no list-item selector. On Android, 0 means
            // no drawable resource, so no default selector is applied.
            this.listSelector = styles.getResourceId(R.styleable.pspdf__OutlineView_pspdf__listItemSelector, 0);
            this.defaultTextColor = styles.getColor(R.styleable.pspdf__OutlineView_pspdf__defaultTextColor, resources.getColor(R.color.pspdf__color_black));
            // recycle() comes after the third read, and styles must not be used after this point.
            styles.recycle();
        }

        public Builder setBackgroundColor(@ColorInt int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setListSelector(@DrawableRes int drawable) {
            this.listSelector = drawable;
            return this;
        }

        public Builder setDefaultTextColor(@ColorInt int color) {
            this.defaultTextColor = color;
            return this;
        }

        public OutlineThemeConfiguration build() {
            // The argument order differs from the field declaration order in this builder. It
            // follows the constructor's order of background, selector, then text color, which
            // keeps the two ints from being swapped.
            return new AutoParcel_OutlineThemeConfiguration(this.backgroundColor, this.listSelector, this.defaultTextColor);
        }
    }
}
