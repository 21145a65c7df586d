/*
 * Holds the background color, list selector drawable and default text color for the outline view
 * as an AutoParcel-generated Parcelable value. The nested Builder seeds all three from the theme's
 * outline view style, falling back to white, no selector and black. Its chained setters can
 * replace these values before build() copies them into the generated subclass.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.pspdfkit.R;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class OutlineThemeConfiguration implements Parcelable {

    /**
     * Builder used to create {@link OutlineThemeConfiguration} object.
     */
    public static class Builder {
        private static final int[] styleableAttrs = R.styleable.pspdf__OutlineView;
        private static final int defaultStyleAttr = R.attr.pspdf__outlineViewStyle;

        @ColorInt
        private int backgroundColor;
        @DrawableRes
        private int listSelector;
        @ColorInt
        private int defaultTextColor;

        /**
         * Reads the theme once and recycles the TypedArray at the end. The index constants used
         * here must belong to the OutlineView styleable array.
         */
        public  Builder(@NonNull final Context c) {
            TypedArray a = c.getTheme().obtainStyledAttributes(null, styleableAttrs, defaultStyleAttr, 0);
            Resources resources = c.getResources();
            backgroundColor = a.getColor(R.styleable.pspdf__OutlineView_pspdf__backgroundColor, resources.getColor(R.color.pspdf__color_white));
            // Stays 0 when the theme defines no selector drawable.
            listSelector = a.getResourceId(R.styleable.pspdf__OutlineView_pspdf__listItemSelector, 0);
            defaultTextColor = a.getColor(R.styleable.pspdf__OutlineView_pspdf__defaultTextColor, resources.getColor(R.color.pspdf__color_black));
            a.recycle();
        }

        /**
         * Sets outline background color.
         */
        @NonNull
        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }
        /**
         * Sets list selector drawable.
         */
        @NonNull
        public Builder setListSelector(@DrawableRes int listSelector) {
            this.listSelector = listSelector;
            return this;
        }

        /**
         * Set default text color.
         */
        @NonNull
        public Builder setDefaultTextColor(@ColorInt int defaultTextColor) {
            this.defaultTextColor = defaultTextColor;
            return this;
        }
        /**
         * Finalizes the outline configuration.
         */
        @NonNull
        public OutlineThemeConfiguration build() {
            // The arguments match the order in which the abstract getters are declared.
            return new AutoParcel_OutlineThemeConfiguration(backgroundColor, listSelector, defaultTextColor);
        }
    }

    @ColorInt
    public abstract int getBackgroundColor();

    /**
     * A drawable resource id, which is 0 when neither the theme nor setListSelector provided one.
     */
    @DrawableRes
    public abstract int getListSelector();

    @ColorInt
    public abstract int getDefaultTextColor();

}
