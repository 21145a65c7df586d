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
 * Describes the icons used in the action bar.
 *
 * @see Builder
 */
public abstract class ActionBarIconsThemeConfiguration implements Parcelable {

    /**
     * Returns the color of non-activated icons.
     */
    @ColorInt
    public abstract int getIconsColor();

    /**
     * Returns the color of activated icons.
     */
    @ColorInt
    public abstract int getIconsColorActivated();

    /**
     * Returns the search icon resource.
     */
    @DrawableRes
    public abstract int getSearchIcon();

    /**
     * Returns the outline icon resource.
     */
    @DrawableRes
    public abstract int getOutlineIcon();

    /**
     * Returns the thumbnail grid icon resource.
     */
    @DrawableRes
    public abstract int getThumbnailGridIcon();

    /**
     * Returns the search icon resource for the activated state.
     */
    @DrawableRes
    public abstract int getSearchIconActivated();

    /**
     * Returns the outline icon resource for the activated state.
     */
    @DrawableRes
    public abstract int getOutlineIconActivated();

    /**
     * Returns the thumbnail grid icon resource for the activated state.
     */
    @DrawableRes
    public abstract int getThumbnailGridIconActivated();

    /**
     * A builder for {@link ActionBarIconsThemeConfiguration}.
     */
    public static class Builder {

        /**
         * These two values tie the builder to the pspdf__ActionBarIcons attribute set and to the
         * theme attribute that names its style.
         */
        private static final int[] styleable = R.styleable.pspdf__ActionBarIcons;
        private static final int defStyleAttr = R.attr.pspdf__actionBarIconsStyle;

        @ColorInt
        private int iconsColor;
        @ColorInt
        private int iconsColorActivated;
        @DrawableRes
        private int searchIcon;
        @DrawableRes
        private int outlineIcon;
        @DrawableRes
        private int thumbnailGridIcon;
        @DrawableRes
        private int searchIconActivated;
        @DrawableRes
        private int outlineIconActivated;
        @DrawableRes
        private int thumbnailGridIconActivated;

        public Builder(@NonNull final Context context) {
            // Only the style referenced by pspdf__actionBarIconsStyle in the theme is consulted.
            // No view attributes or default style resource take part.
            final TypedArray attributes = context.getTheme().obtainStyledAttributes(null, styleable, defStyleAttr, 0);
            final Resources res = context.getResources();

            // Both icon colors default to the same white resource, so without theming the
            // activated and non-activated icons look alike.
            iconsColor = attributes.getColor(R.styleable.pspdf__ActionBarIcons_pspdf__iconsColor, res.getColor(R.color.pspdf__color_white));
            outlineIcon = attributes.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__outlineIcon, R.drawable.pspdf__ic_outline);
            searchIcon = attributes.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__searchIcon, R.drawable.pspdf__ic_search);
            thumbnailGridIcon = attributes.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__gridIcon, R.drawable.pspdf__ic_thumbnails);
            iconsColorActivated = attributes.getColor(R.styleable.pspdf__ActionBarIcons_pspdf__iconsColorActivated, res.getColor(R.color.pspdf__color_white));
            // The outline and search icons use the same drawable for both states by default. Only
            // the thumbnail grid icon has a separate active drawable.
            outlineIconActivated = attributes.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__outlineIconActivated, R.drawable.pspdf__ic_outline);
            searchIconActivated = attributes.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__searchIconActivated, R.drawable.pspdf__ic_search);
            thumbnailGridIconActivated = attributes.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__gridIconActivated, R.drawable.pspdf__ic_thumbnails_active);

            // Recycle only after every attribute has been read. The TypedArray must not be used
            // after this point.
            attributes.recycle();
        }

        /**
         * Sets the color of non-activated icons.
         */
        @NonNull
        public Builder setIconsColor(@ColorInt final int iconsColor) {
            this.iconsColor = iconsColor;
            return this;
        }

        /**
         * Sets the color of activated icons.
         */
        @NonNull
        public Builder setIconsColorActivated(@ColorInt final int iconsColorActivated) {
            this.iconsColorActivated = iconsColorActivated;
            return this;
        }

        /**
         * Sets the outline icon resource.
         */
        @NonNull
        public Builder setOutlineIcon(@DrawableRes final int outlineIcon) {
            this.outlineIcon = outlineIcon;
            return this;
        }

        /**
         * Sets the search icon resource.
         */
        @NonNull
        public Builder setSearchIcon(@DrawableRes final int searchIcon) {
            this.searchIcon = searchIcon;
            return this;
        }

        /**
         * Sets the thumbnail grid icon resource.
         */
        @NonNull
        public Builder setThumbnailGridIcon(@DrawableRes final int thumbnailGridIcon) {
            this.thumbnailGridIcon = thumbnailGridIcon;
            return this;
        }

        /**
         * Sets the outline icon resource for the activated state.
         */
        @NonNull
        public Builder setOutlineIconActivated(@DrawableRes final int outlineIconActivated) {
            this.outlineIconActivated = outlineIconActivated;
            return this;
        }

        /**
         * Sets the search icon resource for the activated state.
         */
        @NonNull
        public Builder setSearchIconActivated(@DrawableRes final int searchIconActivated) {
            this.searchIconActivated = searchIconActivated;
            return this;
        }

        /**
         * Sets the thumbnail grid icon resource for the activated state.
         */
        @NonNull
        public Builder setThumbnailGridIconActivated(@DrawableRes final int thumbnailGridIconActivated) {
            this.thumbnailGridIconActivated = thumbnailGridIconActivated;
            return this;
        }

        /**
         * Builds the {@link ActionBarIconsThemeConfiguration} based on this {@link Builder}.
         */
        @NonNull
        public ActionBarIconsThemeConfiguration build() {
            // The constructor takes outlineIcon before searchIcon, while the activated icons
            // follow the order search, outline. These are all ints with no type checking, so this
            // order must be kept in step with the generated class.
            return new AutoParcel_ActionBarIconsThemeConfiguration(iconsColor, iconsColorActivated, outlineIcon, searchIcon, thumbnailGridIcon, searchIconActivated, outlineIconActivated, thumbnailGridIconActivated);
        }
    }
}
