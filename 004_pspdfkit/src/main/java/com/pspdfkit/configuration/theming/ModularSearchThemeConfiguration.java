/*
 * Holds the colors, list selector and two numeric search settings for the modular search UI as an
 * immutable Parcelable value whose implementation AutoParcel generates. The nested Builder first
 * reads every value from the style the current theme assigns to the modular search style
 * attribute. Where the theme sets nothing, it falls back to library color resources or fixed
 * numbers. Callers can then override single values through chained setters. build() passes the
 * builder's current primitive values to the generated subclass, whose getters return them, so
 * later builder changes leave an object that has already been built unchanged.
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

/**
 * Search theme configuration for modular search UI.
 * <p>
 * To create this object use {@link Builder} instance.
 */
@AutoParcel
public abstract class ModularSearchThemeConfiguration implements Parcelable {
    /**
     * Builder used to create {@link ModularSearchThemeConfiguration} object.
     */
    public static class Builder {
        /**
         * The styleable array and default style attribute passed to obtainStyledAttributes. The
         * R.styleable index constants used in the constructor are positions within this array, so
         * they must belong to the same styleable.
         */
        private static final int[] styleableAttrs = R.styleable.pspdf__SearchViewModular;
        private static final int defaultStyleAttr = R.attr.pspdf__modularSearchStyle;

        @ColorInt
        private int backgroundColor;
        @ColorInt
        private int inputFieldTextColor;
        @ColorInt
        private int inputFieldHintColor;
        @ColorInt
        private int inputFieldBackgroundColor;
        @ColorInt
        private int separatorColor;
        /**
         * A drawable resource id rather than a color; 0 means neither the theme nor a setter
         * supplied a selector.
         */
        @DrawableRes
        private int listItemSelector;
        @ColorInt
        private int listItemBackgroundColor;
        @ColorInt
        private int listItemTitleColor;
        @ColorInt
        private int listItemSubtitleColor;
        @ColorInt
        private int highlightBackgroundColor;
        @ColorInt
        private int highlightTextColor;
        @ColorInt
        private int highlightBorderColor;
        /**
         * The minimum query length in characters, as the getter describes it. It defaults to 2
         * when the theme does not set it.
         */
        private int startSearchChars;
        /**
         * The desired snippet length around a result, defaulting to 80. Neither this field nor
         * startSearchChars is range-checked by the builder.
         */
        private int snippetLength;

        /**
         * Constructor for the builder.
         */
        public Builder(@NonNull final Context context) {
            // With a null attribute set, values come only from the style referenced by the default
            // style attribute. The final 0 means there is no fallback style resource, so any
            // attribute that is left undefined yields the default argument passed in the reads
            // below.
            TypedArray a = context.getTheme().obtainStyledAttributes(null, styleableAttrs, defaultStyleAttr, 0);
            // Used only to resolve fallback colors for attributes the theme leaves undefined.
            Resources resources = context.getResources();
            backgroundColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__backgroundColor, resources.getColor(R.color.pspdf__color_white));
            inputFieldTextColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__inputFieldTextColor, resources.getColor(R.color.pspdf__color_gray_dark));
            inputFieldHintColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__inputFieldHintColor, resources.getColor(R.color.pspdf__color_gray));
            // Transparent by default, so the input field has no fill of its own unless the theme
            // or a setter gives it one.
            inputFieldBackgroundColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__inputFieldBackgroundColor, resources.getColor(android.R.color.transparent));
            separatorColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__separatorColor, resources.getColor(R.color.pspdf__color_gray_light));
            // getResourceId returns the default of 0 when the attribute is missing, and the
            // builder stores that 0 as it is.
            listItemSelector = a.getResourceId(R.styleable.pspdf__SearchViewModular_pspdf__listItemSelector, 0);
            listItemBackgroundColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__listItemBackgroundColor, resources.getColor(android.R.color.transparent));
            listItemTitleColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__listItemTitleColor, resources.getColor(R.color.pspdf__color_gray));
            listItemSubtitleColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__listItemSubtitleColor, resources.getColor(R.color.pspdf__color_gray_dark));
            highlightBackgroundColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__highlightBackgroundColor, resources.getColor(R.color.pspdf__color_highlight));
            highlightTextColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__highlightTextColor, resources.getColor(R.color.pspdf__color_black));
            highlightBorderColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__highlightBorderColor, resources.getColor(R.color.pspdf__color_black));
            // Integer attributes with literal fallbacks. Unless the theme overrides them, the
            // search needs 2 characters to start and snippets aim for 80 characters.
            startSearchChars = a.getInt(R.styleable.pspdf__SearchViewModular_pspdf__startSearchChars, 2);
            snippetLength = a.getInt(R.styleable.pspdf__SearchViewModular_pspdf__snippetLength, 80);
            // The TypedArray has to be recycled once all reads are done. Every value has already
            // been copied into fields, so nothing reads the array after this point.
            a.recycle();
        }

        /**
         * Sets search background color.
         */
        @NonNull
        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            // Each setter overwrites the value taken from the theme and returns this for chaining.
            // Color setters expect packed ARGB ints, not color resource ids.
            this.backgroundColor = backgroundColor;
            return this;
        }
        /**
         * Sets input field text color.
         */
        @NonNull
        public Builder setInputFieldTextColor(@ColorInt int inputFieldTextColor) {
            this.inputFieldTextColor = inputFieldTextColor;
            return this;
        }

        /**
         * Sets input field hint color.
         */
        @NonNull
        public Builder setInputFieldHintColor(@ColorInt int inputFieldHintColor) {
            this.inputFieldHintColor = inputFieldHintColor;
            return this;
        }

        /**
         * Sets input field background color.
         */
        @NonNull
        public Builder setInputFieldBackgroundColor(@ColorInt int inputFieldBackgroundColor) {
            this.inputFieldBackgroundColor = inputFieldBackgroundColor;
            return this;
        }

        /**
         * Sets separator color.
         */
        @NonNull
        public Builder setSeparatorColor(@ColorInt int separatorColor) {
            this.separatorColor = separatorColor;
            return this;
        }

        /**
         * Sets list item background color.
         */
        @NonNull
        public Builder setListItemBackgroundColor(@ColorInt int listItemBackgroundColor) {
            this.listItemBackgroundColor = listItemBackgroundColor;
            return this;
        }

        /**
         * Sets list item title color.
         */
        @NonNull
        public Builder setListItemTitleColor(@ColorInt int listItemTitleColor) {
            this.listItemTitleColor = listItemTitleColor;
            return this;
        }

        /**
         * Sets list item subtitle color.
         */
        @NonNull
        public Builder setListItemSubtitleColor(@ColorInt int listItemSubtitleColor) {
            this.listItemSubtitleColor = listItemSubtitleColor;
            return this;
        }

        /**
         * Sets list selector drawable.
         */
        @NonNull
        public Builder setListSelector(@DrawableRes int listItemSelector) {
            // Expects a drawable resource id, not a color, and it becomes the value returned by
            // getListSelector().
            this.listItemSelector = listItemSelector;
            return this;
        }

        /**
         * Sets highlight background color.
         */
        @NonNull
        public Builder setHighlightBackgroundColor(@ColorInt int highlightBackgroundColor) {
            this.highlightBackgroundColor = highlightBackgroundColor;
            return this;
        }

        /**
         * Sets highlight text color.
         */
        @NonNull
        public Builder setHighlightTextColor(@ColorInt int highlightTextColor) {
            this.highlightTextColor = highlightTextColor;
            return this;
        }

        /**
         * Sets highlight border color.
         */
        @NonNull
        public Builder setHighlightBorderColor(@ColorInt int highlightBorderColor) {
            this.highlightBorderColor = highlightBorderColor;
            return this;
        }

        /**
         * Sets start search chars.
         * These are the number of chars, needed to start the search.
         */
        @NonNull
        public Builder setStartSearchChars(int startSearchChars) {
            // Stored without any check, so zero or negative values pass through unchanged to the
            // built object.
            this.startSearchChars = startSearchChars;
            return this;
        }

        /**
         * Sets the desired length of the text snippet around a search result.
         */
        @NonNull
        public Builder setSnippetLength(int snippetLength) {
            this.snippetLength = snippetLength;
            return this;
        }

        /**
         * Finalizes the modular search configuration.
         */
        @NonNull
        public ModularSearchThemeConfiguration build() {
            // The arguments follow the declaration order of the abstract getters, not the order of
            // the fields: the selector comes after the subtitle color. Because most values are
            // plain ints, swapping two of them would still compile but would hand each getter the
            // wrong value.
            return new AutoParcel_ModularSearchThemeConfiguration(backgroundColor, inputFieldTextColor, inputFieldHintColor, inputFieldBackgroundColor, separatorColor, listItemBackgroundColor, listItemTitleColor, listItemSubtitleColor, listItemSelector, highlightBackgroundColor, highlightTextColor, highlightBorderColor, startSearchChars, snippetLength);
        }
    }

    /**
     * Search background color.
     */
    @ColorInt
    public abstract int getBackgroundColor();

    /**
     * Input field text color.
     */
    @ColorInt
    public abstract int getInputFieldTextColor();

    /**
     * Input field hint color.
     */
    @ColorInt
    public abstract int getInputFieldHintColor();

    /**
     * Input field background color.
     */
    @ColorInt
    public abstract int getInputFieldBackgroundColor();

    /**
     * Separator color.
     */
    @ColorInt
    public abstract int getSeparatorColor();

    /**
     * List item background color.
     */
    @ColorInt
    public abstract int getListItemBackgroundColor();

    /**
     * List item title color.
     */
    @ColorInt
    public abstract int getListItemTitleColor();

    /**
     * List item subtitle color.
     */
    @ColorInt
    public abstract int getListItemSubtitleColor();

    /**
     * List item selector drawable.
     */
    @DrawableRes
    public abstract int getListSelector();

    /**
     * Highlight background color.
     */
    @ColorInt
    public abstract int getHighlightBackgroundColor();

    /**
     * Highlight text color.
     */
    @ColorInt
    public abstract int getHighlightTextColor();

    /**
     * Highlight border color.
     */
    @ColorInt
    public abstract int getHighlightBorderColor();

    /**
     * Start search chars.
     * This is the min number of chars to start the search.
     */
    public abstract int getStartSearchChars();

    /**
     * The desired length of the text snippet around a search result
     */
    public abstract int getSnippetLength();
}
