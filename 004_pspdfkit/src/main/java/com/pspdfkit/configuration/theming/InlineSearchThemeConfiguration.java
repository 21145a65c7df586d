package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.pspdfkit.R;

/**
 * Contains a configuration for searching in the document.
 *
 * @see Builder
 */
public abstract class InlineSearchThemeConfiguration implements Parcelable {

    /**
     * Returns the color of searched term.
     */
    @ColorInt
    public abstract int getTextColor();

    /**
     * Returns the color of the hint text.
     */
    @ColorInt
    public abstract int getHintTextColor();

    /**
     * Returns the color of the text on prev/next buttons.
     */
    @ColorInt
    public abstract int getNavigationTextColor();

    /**
     * Returns the color of the highlight.
     */
    @ColorInt
    public abstract int getHighlightBackgroundColor();

    /**
     * Returns the color of the border of the highlight.
     */
    @ColorInt
    public abstract int getHighlightBorderColor();

    /**
     * Returns the color used to filter the icon of the "previous"
     * button.
     */
    @ColorInt
    public abstract int getPrevIconColorFilter();

    /**
     * Returns the color used to filter the icon of the "next" button.
     */
    @ColorInt
    public abstract int getNextIconColorFilter();

    /**
     * Returns the icon of the "previous" button.
     */
    @DrawableRes
    public abstract int getPrevIcon();

    /**
     * Returns the icon of the "next" button.
     */
    @DrawableRes
    public abstract int getNextIcon();

    /**
     * Returns the minimum number of characters needed to start the
     * search. The default value is <code>2</code>.
     */
    public abstract int getStartSearchChars();

    /**
     * Returns the length of result strings. The default value is
     * <code>80</code>.
     */
    public abstract int getSnippetLength();

    /**
     * A builder for {@link InlineSearchThemeConfiguration}.
     */
    public static class Builder {

        /**
         * Values are read from the pspdf__SearchViewInline attributes, using the style that the
         * theme's pspdf__inlineSearchStyle attribute refers to.
         */
        private static final int[] styleable = R.styleable.pspdf__SearchViewInline;
        private static final int defStyleAttr = R.attr.pspdf__inlineSearchStyle;

        /**
         * backgroundColor, borderColor and borderWidth are not read from the theme and are never
         * passed to build(). Setting them has no effect on the resulting configuration.
         */
        @ColorInt
        private int backgroundColor;
        @ColorInt
        private int borderColor;
        private int borderWidth;
        @ColorInt
        private int textColor;
        @ColorInt
        private int hintTextColor;
        @ColorInt
        private int navigationTextColor;
        @ColorInt
        private int highlightBackgroundColor;
        @ColorInt
        private int highlightBorderColor;
        @ColorInt
        private int prevIconColorFilter;
        @ColorInt
        private int nextIconColorFilter;
        @DrawableRes
        private int prevIcon;
        @DrawableRes
        private int nextIcon;
        private int startSearchChars;
        private int snippetLength;

        public Builder(@NonNull final Context context) {
            // No AttributeSet and no default style resource are given, so each attribute comes
            // from the referenced theme style or from the fallback that follows it.
            final TypedArray attributes = context.getTheme().obtainStyledAttributes(null, styleable, defStyleAttr, 0);
            final Resources res = context.getResources();

            // The text, hint, navigation and both icon filter colors all default to the same white
            // resource. Only the highlight colors have their own defaults.
            textColor = attributes.getColor(R.styleable.pspdf__SearchViewInline_pspdf__textColor, res.getColor(R.color.pspdf__color_white));
            hintTextColor = attributes.getColor(R.styleable.pspdf__SearchViewInline_pspdf__hintTextColor, res.getColor(R.color.pspdf__color_white));
            navigationTextColor = attributes.getColor(R.styleable.pspdf__SearchViewInline_pspdf__navigationTextColor, res.getColor(R.color.pspdf__color_white));
            highlightBackgroundColor = attributes.getColor(R.styleable.pspdf__SearchViewInline_pspdf__highlightBackgroundColor, res.getColor(R.color.pspdf__color_highlight));
            highlightBorderColor = attributes.getColor(R.styleable.pspdf__SearchViewInline_pspdf__highlightBorderColor, res.getColor(R.color.pspdf__color_black));
            prevIconColorFilter = attributes.getColor(R.styleable.pspdf__SearchViewInline_pspdf__prevIconColorFilter, res.getColor(R.color.pspdf__color_white));
            nextIconColorFilter = attributes.getColor(R.styleable.pspdf__SearchViewInline_pspdf__nextIconColorFilter, res.getColor(R.color.pspdf__color_white));

            // getResourceId yields the drawable id itself, not a loaded drawable. The fallbacks
            // are the white chevron icons.
            prevIcon = attributes.getResourceId(R.styleable.pspdf__SearchViewInline_pspdf__prevIconDrawable, R.drawable.pspdf__ic_chevron_left_white);
            nextIcon = attributes.getResourceId(R.styleable.pspdf__SearchViewInline_pspdf__nextIconDrawable, R.drawable.pspdf__ic_chevron_right_white);

            // When the style does not set these attributes, the defaults are 2 characters before a
            // search starts and 80 characters per result snippet. Both values are read with getInt
            // and are not range-checked here.
            startSearchChars = attributes.getInt(R.styleable.pspdf__SearchViewInline_pspdf__startSearchChars, 2);
            snippetLength = attributes.getInt(R.styleable.pspdf__SearchViewInline_pspdf__snippetLength, 80);

            // Recycle only after the last attribute read. The TypedArray must not be used after
            // this call.
            attributes.recycle();
        }

        /**
         * Sets the background color. Not part of the built configuration.
         */
        @NonNull
        public Builder setBackgroundColor(@ColorInt final int color) {
            this.backgroundColor = color;
            return this;
        }

        /**
         * Sets the border color. Not part of the built configuration.
         */
        @NonNull
        public Builder setBorderColor(@ColorInt final int color) {
            this.borderColor = color;
            return this;
        }

        /**
         * Sets the border width. Not part of the built configuration.
         */
        @NonNull
        public Builder setBorderWidth(final int width) {
            this.borderWidth = width;
            return this;
        }

        /**
         * Sets the color of searched term.
         *
         * @param color to use
         */
        @NonNull
        public Builder setTextColor(@ColorInt final int color) {
            this.textColor = color;
            return this;
        }

        /**
         * Sets the color of the hint text.
         *
         * @param color to use
         */
        @NonNull
        public Builder setHintTextColor(@ColorInt final int color) {
            this.hintTextColor = color;
            return this;
        }

        /**
         * Sets the color of the text on prev/next buttons.
         *
         * @param color the color to use
         */
        @NonNull
        public Builder setNavigationTextColor(@ColorInt final int color) {
            this.navigationTextColor = color;
            return this;
        }

        /**
         * Sets the color of the highlight.
         *
         * @param color the color to use
         */
        @NonNull
        public Builder setHighlightBackgroundColor(@ColorInt final int color) {
            this.highlightBackgroundColor = color;
            return this;
        }

        /**
         * Sets the color of the border of the highlight.
         *
         * @param color the color to use
         */
        @NonNull
        public Builder setHighlightBorderColor(@ColorInt final int color) {
            this.highlightBorderColor = color;
            return this;
        }

        /**
         * Sets the color used to filter the icon of the "previous"
         * button.
         *
         * @param color the color to use
         */
        @NonNull
        public Builder setPrevIconColorFilter(@ColorInt final int color) {
            this.prevIconColorFilter = color;
            return this;
        }

        /**
         * Sets the color used to filter the icon of the "next" button.
         *
         * @param color the color to use
         */
        @NonNull
        public Builder setNextIconColorFilter(@ColorInt final int color) {
            this.nextIconColorFilter = color;
            return this;
        }

        /**
         * Sets the icon of the "previous" button.
         *
         * @param drawableRes the icon that should be used
         */
        @NonNull
        public Builder setPrevIcon(@DrawableRes final int drawableRes) {
            this.prevIcon = drawableRes;
            return this;
        }

        /**
         * Sets the icon of the "next" button.
         *
         * @param drawableRes the icon that should be used
         */
        @NonNull
        public Builder setNextIcon(@DrawableRes final int drawableRes) {
            this.nextIcon = drawableRes;
            return this;
        }

        /**
         * Sets the minimum number of characters needed to start the
         * search. The default value is <code>2</code>.
         *
         * @param chars the number of characters needed to start the search
         */
        @NonNull
        public Builder setStartSearchChars(int chars) {
            // Any int is stored as given, including zero or negative values, with no validation.
            this.startSearchChars = chars;
            return this;
        }

        /**
         * Sets the length of search result strings. The default value
         * is <code>80</code> characters.
         *
         * @param length the length of result strings
         */
        @NonNull
        public Builder setSnippetLength(int length) {
            // The length is stored unchecked and passed through to the built configuration as is.
            this.snippetLength = length;
            return this;
        }

        /**
         * Builds {@link InlineSearchThemeConfiguration} based on the values
         * specified by this builder.
         */
        @NonNull
        public InlineSearchThemeConfiguration build() {
            // This passes eleven ints positionally, in the order the generated constructor
            // declares. The three unused builder fields are left out.
            return new AutoParcel_InlineSearchThemeConfiguration(textColor, hintTextColor, navigationTextColor,
                    highlightBackgroundColor, highlightBorderColor, prevIconColorFilter, nextIconColorFilter, prevIcon, nextIcon, startSearchChars, snippetLength);
        }
    }
}
