/*
 * Configures the inline search view's theme. This covers colors for the background, border, text,
 * hint, navigation and highlights; a border width in pixels; the previous and next icons with
 * their color filters; a minimum query length; and a snippet length. The Builder first loads every
 * value from the inline-search style in the context's theme, using fallbacks from resources or
 * literals. Setters can then override individual values. build() copies all fourteen values into
 * the parcelable AutoParcel_InlineSearchThemeConfiguration, so later setter calls never affect
 * objects already built.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.pspdfkit.R;

public abstract class InlineSearchThemeConfiguration implements Parcelable {
    @ColorInt
    public abstract int getBackgroundColor();

    @ColorInt
    public abstract int getBorderColor();

    /**
     * Returns a pixel size taken from a dimension resource or passed to setBorderWidth. It is not
     * annotated as a color.
     */
    public abstract int getBorderWidth();

    @ColorInt
    public abstract int getTextColor();

    @ColorInt
    public abstract int getHintTextColor();

    @ColorInt
    public abstract int getNavigationTextColor();

    @ColorInt
    public abstract int getHighlightBackgroundColor();

    @ColorInt
    public abstract int getHighlightBorderColor();

    /**
     * Returns a color applied as a filter to the previous icon, separate from the drawable id
     * returned by getPrevIcon.
     */
    @ColorInt
    public abstract int getPrevIconColorFilter();

    @ColorInt
    public abstract int getNextIconColorFilter();

    @DrawableRes
    public abstract int getPrevIcon();

    @DrawableRes
    public abstract int getNextIcon();

    /**
     * Takes its value from the style's integer attribute or the setter, with a default of 2 when
     * the theme does not specify it.
     */
    public abstract int getStartSearchChars();

    /**
     * Takes its value from the style's integer attribute or the setter, with a default of 80.
     */
    public abstract int getSnippetLength();

    /**
     * Starts from theme values so that a caller only needs to set the fields that differ. Every
     * setter returns the builder, which allows calls to be chained.
     */
    public static class Builder {
        private static final int[] styleAttrs = R.styleable.pspdf__SearchViewInline;
        private static final int defStyleAttr = R.attr.pspdf__inlineSearchStyle;
        @ColorInt
        private int backgroundColor;
        @ColorInt
        private int borderColor;
        private int borderWidth;
        private int startSearchChars;
        private int snippetLength;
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

        public Builder(Context context) {
            // A null attribute set means values come only from the style that the theme names
            // through the inline-search style attribute.
            TypedArray styles = context.getTheme().obtainStyledAttributes(null, styleAttrs, defStyleAttr, 0);
            Resources resources = context.getResources();
            // The fallback is a platform color resource id written as a numeric literal and
            // resolved through Resources.getColor. It is used only when the style does not define
            // the background color.
            this.backgroundColor = styles.getColor(R.styleable.pspdf__SearchViewInline_pspdf__backgroundColor, resources.getColor(17170445));
            this.borderColor = styles.getColor(R.styleable.pspdf__SearchViewInline_pspdf__borderColor, resources.getColor(R.color.pspdf__color_white));
            // getDimensionPixelSize turns the styled dimension into a whole number of pixels. The
            // fallback border-width dimension resource is also resolved to pixels, so borderWidth
            // always holds pixels.
            this.borderWidth = styles.getDimensionPixelSize(R.styleable.pspdf__SearchViewInline_pspdf__borderWidth, resources.getDimensionPixelSize(R.dimen.pspdf__inline_search_border_width));
            this.textColor = styles.getColor(R.styleable.pspdf__SearchViewInline_pspdf__textColor, resources.getColor(R.color.pspdf__color_white));
            this.hintTextColor = styles.getColor(R.styleable.pspdf__SearchViewInline_pspdf__hintTextColor, resources.getColor(R.color.pspdf__color_white));
            this.navigationTextColor = styles.getColor(R.styleable.pspdf__SearchViewInline_pspdf__navigationTextColor, resources.getColor(R.color.pspdf__color_white));
            this.highlightBackgroundColor = styles.getColor(R.styleable.pspdf__SearchViewInline_pspdf__highlightBackgroundColor, resources.getColor(R.color.pspdf__color_highlight));
            this.highlightBorderColor = styles.getColor(R.styleable.pspdf__SearchViewInline_pspdf__highlightBorderColor, resources.getColor(R.color.pspdf__color_black));
            this.prevIconColorFilter = styles.getColor(R.styleable.pspdf__SearchViewInline_pspdf__prevIconColorFilter, resources.getColor(R.color.pspdf__color_white));
            this.nextIconColorFilter = styles.getColor(R.styleable.pspdf__SearchViewInline_pspdf__nextIconColorFilter, resources.getColor(R.color.pspdf__color_white));
            // Icons are stored as resource ids from getResourceId, not resolved drawables. When
            // the attribute is missing, the bundled left-chevron drawable id is used instead.
            this.prevIcon = styles.getResourceId(R.styleable.pspdf__SearchViewInline_pspdf__prevIconDrawable, R.drawable.pspdf__ic_chevron_left_white);
            this.nextIcon = styles.getResourceId(R.styleable.pspdf__SearchViewInline_pspdf__nextIconDrawable, R.drawable.pspdf__ic_chevron_right_white);
            // getInt falls back to 2 when the attribute is absent. The theme can raise or lower
            // this value, and the setter can override it afterward.
            this.startSearchChars = styles.getInt(R.styleable.pspdf__SearchViewInline_pspdf__startSearchChars, 2);
            this.snippetLength = styles.getInt(R.styleable.pspdf__SearchViewInline_pspdf__snippetLength, 80);
            // recycle() must stay after the last read, because reading from a recycled TypedArray
            // is invalid.
            styles.recycle();
        }

        public Builder setBackgroundColor(@ColorInt int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setBorderColor(@ColorInt int color) {
            this.borderColor = color;
            return this;
        }

        /**
         * Expects a value in pixels, matching the unit produced by getDimensionPixelSize in the
         * constructor.
         */
        public Builder setBorderWidth(int pixel) {
            this.borderWidth = pixel;
            return this;
        }

        public Builder setTextColor(@ColorInt int color) {
            this.textColor = color;
            return this;
        }

        public Builder setHintTextColor(@ColorInt int color) {
            this.hintTextColor = color;
            return this;
        }

        public Builder setNavigationTextColor(@ColorInt int color) {
            this.navigationTextColor = color;
            return this;
        }

        public Builder setHighlightBackgroundColor(@ColorInt int color) {
            this.highlightBackgroundColor = color;
            return this;
        }

        public Builder setHighlightBorderColor(@ColorInt int color) {
            this.highlightBorderColor = color;
            return this;
        }

        public Builder setPrevIconColorFilter(@ColorInt int color) {
            this.prevIconColorFilter = color;
            return this;
        }

        public Builder setNextIconColorFilter(@ColorInt int color) {
            this.nextIconColorFilter = color;
            return this;
        }

        /**
         * Takes a drawable resource id, which replaces the themed or default left-chevron id.
         */
        public Builder setPrevIcon(@DrawableRes int drawable) {
            this.prevIcon = drawable;
            return this;
        }

        public Builder setNextIcon(@DrawableRes int drawable) {
            this.nextIcon = drawable;
            return this;
        }

        /**
         * Stores the value without a range check, so zero or negative values reach the built
         * configuration unchanged.
         */
        public Builder setStartSearchChars(int startSearchChars) {
            this.startSearchChars = startSearchChars;
            return this;
        }

        /**
         * Stores the length as given, with no bounds applied.
         */
        public Builder setSnippetLength(int length) {
            this.snippetLength = length;
            return this;
        }

        public InlineSearchThemeConfiguration build() {
            // The argument order here differs from the field declaration order: startSearchChars
            // and snippetLength come last. It must match the positional constructor of
            // AutoParcel_InlineSearchThemeConfiguration, or same-typed ints would land in the
            // wrong fields without any compile error.
            return new AutoParcel_InlineSearchThemeConfiguration(this.backgroundColor, this.borderColor, this.borderWidth, this.textColor, this.hintTextColor, this.navigationTextColor, this.highlightBackgroundColor, this.highlightBorderColor, this.prevIconColorFilter, this.nextIconColorFilter, this.prevIcon, this.nextIcon, this.startSearchChars, this.snippetLength);
        }
    }
}
