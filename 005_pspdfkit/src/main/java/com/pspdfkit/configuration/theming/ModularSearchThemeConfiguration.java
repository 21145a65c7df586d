/*
 * Configures the modular search view's theme. This covers colors for the background, input field,
 * separator, list items and highlights; a list selector drawable id; a minimum query length; and a
 * snippet length. The Builder reads each value from the modular-search style that the context's
 * theme names, falling back to bundled color resources, a literal platform color id, or fixed
 * numbers. Callers can override any value with chained setters before build(). build() passes all
 * fourteen values positionally into AutoParcel_ModularSearchThemeConfiguration, producing an
 * immutable, parcelable snapshot.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.pspdfkit.R;

public abstract class ModularSearchThemeConfiguration implements Parcelable {
    @ColorInt
    public abstract int getBackgroundColor();

    @ColorInt
    public abstract int getInputFieldTextColor();

    @ColorInt
    public abstract int getInputFieldHintColor();

    @ColorInt
    public abstract int getInputFieldBackgroundColor();

    @ColorInt
    public abstract int getSeparatorColor();

    @ColorInt
    public abstract int getListItemBackgroundColor();

    @ColorInt
    public abstract int getListItemTitleColor();

    @ColorInt
    public abstract int getListItemSubtitleColor();

    /**
     * Returns a drawable resource id rather than a color, and it can be 0 when no selector was
     * themed or set.
     */
    @DrawableRes
    public abstract int getListSelector();

    @ColorInt
    public abstract int getHighlightBackgroundColor();

    @ColorInt
    public abstract int getHighlightTextColor();

    @ColorInt
    public abstract int getHighlightBorderColor();

    /**
     * Defaults to 2 when the style does not provide a value.
     */
    public abstract int getStartSearchChars();

    /**
     * Defaults to 80 when the style does not provide a value.
     */
    public abstract int getSnippetLength();

    /**
     * The builder is seeded entirely from the theme at construction, so a value that is never set
     * keeps its themed or default value. All setters return this, which allows chaining.
     */
    public static class Builder {
        private static final int defStyleAttr = R.attr.pspdf__modularSearchStyle;
        private static final int[] styleAttrs = R.styleable.pspdf__SearchViewModular;
        @ColorInt
        private int backgroundColor;
        private int startSearchChars;
        private int snippetLength;
        @ColorInt
        private int inputFieldTextColor;
        @ColorInt
        private int inputFieldHintColor;
        @ColorInt
        private int inputFieldBackgroundColor;
        @ColorInt
        private int separatorColor;
        @DrawableRes
        private int listSelector;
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

        public Builder(Context context) {
            // Passing a null attribute set limits the lookup to the style that the theme
            // references through the modular-search style attribute, plus the theme itself.
            TypedArray styles = context.getTheme().obtainStyledAttributes(null, styleAttrs, defStyleAttr, 0);
            Resources resources = context.getResources();
            this.backgroundColor = styles.getColor(R.styleable.pspdf__SearchViewModular_pspdf__backgroundColor, resources.getColor(R.color.pspdf__color_white));
            this.inputFieldTextColor = styles.getColor(R.styleable.pspdf__SearchViewModular_pspdf__inputFieldTextColor, resources.getColor(R.color.pspdf__color_gray_dark));
            this.inputFieldHintColor = styles.getColor(R.styleable.pspdf__SearchViewModular_pspdf__inputFieldHintColor, resources.getColor(R.color.pspdf__color_gray));
            // Both input-field background and list-item background fall back to the same numeric
            // platform color resource id when the style leaves them unset.
            this.inputFieldBackgroundColor = styles.getColor(R.styleable.pspdf__SearchViewModular_pspdf__inputFieldBackgroundColor, resources.getColor(17170445));
            this.separatorColor = styles.getColor(R.styleable.pspdf__SearchViewModular_pspdf__separatorColor, resources.getColor(R.color.pspdf__color_gray_light));
            // getResourceId returns 0 when the attribute is missing. On Android, 0 as a resource
            // id means no drawable, so no bundled fallback selector is supplied.
            this.listSelector = styles.getResourceId(R.styleable.pspdf__SearchViewModular_pspdf__listItemSelector, 0);
            this.listItemBackgroundColor = styles.getColor(R.styleable.pspdf__SearchViewModular_pspdf__listItemBackgroundColor, resources.getColor(17170445));
            this.listItemTitleColor = styles.getColor(R.styleable.pspdf__SearchViewModular_pspdf__listItemTitleColor, resources.getColor(R.color.pspdf__color_gray));
            this.listItemSubtitleColor = styles.getColor(R.styleable.pspdf__SearchViewModular_pspdf__listItemSubtitleColor, resources.getColor(R.color.pspdf__color_gray_dark));
            this.highlightBackgroundColor = styles.getColor(R.styleable.pspdf__SearchViewModular_pspdf__highlightBackgroundColor, resources.getColor(R.color.pspdf__color_highlight));
            this.highlightTextColor = styles.getColor(R.styleable.pspdf__SearchViewModular_pspdf__highlightTextColor, resources.getColor(R.color.pspdf__color_black));
            this.highlightBorderColor = styles.getColor(R.styleable.pspdf__SearchViewModular_pspdf__highlightBorderColor, resources.getColor(R.color.pspdf__color_black));
            // Both numeric settings use fixed defaults through getInt: 2 for startSearchChars and
            // 80 for snippetLength.
            this.startSearchChars = styles.getInt(R.styleable.pspdf__SearchViewModular_pspdf__startSearchChars, 2);
            this.snippetLength = styles.getInt(R.styleable.pspdf__SearchViewModular_pspdf__snippetLength, 80);
            // The TypedArray is recycled only after all fourteen reads. Moving any read below this
            // line would read from a released array.
            styles.recycle();
        }

        public Builder setBackgroundColor(@ColorInt int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setInputFieldTextColor(@ColorInt int color) {
            this.inputFieldTextColor = color;
            return this;
        }

        public Builder setInputFieldHintColor(@ColorInt int color) {
            this.inputFieldHintColor = color;
            return this;
        }

        public Builder setInputFieldBackgroundColor(@ColorInt int color) {
            this.inputFieldBackgroundColor = color;
            return this;
        }

        public Builder setSeparatorColor(@ColorInt int color) {
            this.separatorColor = color;
            return this;
        }

        public Builder setListItemBackgroundColor(@ColorInt int color) {
            this.listItemBackgroundColor = color;
            return this;
        }

        public Builder setListItemTitleColor(@ColorInt int color) {
            this.listItemTitleColor = color;
            return this;
        }

        public Builder setListItemSubtitleColor(@ColorInt int color) {
            this.listItemSubtitleColor = color;
            return this;
        }

        /**
         * Takes a drawable resource id, and it accepts 0, which is the same value the constructor
         * uses when no theme selector exists.
         */
        public Builder setListSelector(@DrawableRes int drawable) {
            this.listSelector = drawable;
            return this;
        }

        public Builder setHighlightBackgroundColor(@ColorInt int color) {
            this.highlightBackgroundColor = color;
            return this;
        }

        public Builder setHighlightTextColor(@ColorInt int color) {
            this.highlightTextColor = color;
            return this;
        }

        public Builder setHighlightBorderColor(@ColorInt int color) {
            this.highlightBorderColor = color;
            return this;
        }

        /**
         * Stores the value as given. No minimum is enforced here.
         */
        public Builder setStartSearchChars(int startSearchChars) {
            this.startSearchChars = startSearchChars;
            return this;
        }

        public Builder setSnippetLength(int length) {
            this.snippetLength = length;
            return this;
        }

        public ModularSearchThemeConfiguration build() {
            // The positional order places listSelector between listItemSubtitleColor and
            // highlightBackgroundColor, and puts the two numeric settings last. This must stay
            // aligned with the AutoParcel_ModularSearchThemeConfiguration constructor, since every
            // argument is an int and a mismatch would still compile.
            return new AutoParcel_ModularSearchThemeConfiguration(this.backgroundColor, this.inputFieldTextColor, this.inputFieldHintColor, this.inputFieldBackgroundColor, this.separatorColor, this.listItemBackgroundColor, this.listItemTitleColor, this.listItemSubtitleColor, this.listSelector, this.highlightBackgroundColor, this.highlightTextColor, this.highlightBorderColor, this.startSearchChars, this.snippetLength);
        }
    }
}
