/*
 * Describes the colours and drawables for the action bar's outline, search and thumbnail-grid
 * icons, each in a normal and an activated state. The nested Builder first fills every value from
 * the theme's action bar icons style, falling back to library defaults, and then lets callers
 * override single values through chained setters. build() copies the eight current values into an
 * AutoParcel_ActionBarIconsThemeConfiguration, so later setter calls leave configurations that
 * were already built unchanged.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.pspdfkit.R;

public abstract class ActionBarIconsThemeConfiguration implements Parcelable {
    @ColorInt
    public abstract int getIconsColor();
    @ColorInt
    public abstract int getIconsColorActivated();

    @DrawableRes
    public abstract int getOutlineIcon();
    @DrawableRes
    public abstract int getSearchIcon();
    @DrawableRes
    public abstract int getThumbnailGridIcon();

    @DrawableRes
    public abstract int getOutlineIconActivated();
    @DrawableRes
    public abstract int getSearchIconActivated();
    @DrawableRes
    public abstract int getThumbnailGridIconActivated();

    public static class Builder {

        /**
         * These are the attribute array and the default style attribute that the Builder
         * constructor reads together. The index constants used there are positions in this array.
         */
        private static final int[] styleableAttrs = R.styleable.pspdf__ActionBarIcons;
        private static final int defStyleAttr = R.attr.pspdf__actionBarIconsStyle;

        @ColorInt private int iconsColor;
        @ColorInt private int iconsColorActivated;

        @DrawableRes private int outlineIcon;
        @DrawableRes private int searchIcon;
        @DrawableRes private int thumbnailGridIcon;

        @DrawableRes private int outlineIconActivated;
        @DrawableRes private int searchIconActivated;
        @DrawableRes private int thumbnailGridIconActivated;

        public Builder(Context context) {
            // Because the AttributeSet is null, values come only from the style that the theme
            // references through defStyleAttr. The final 0 means no fallback style resource is
            // consulted.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(null, styleableAttrs, defStyleAttr, 0);
            Resources res = context.getResources();

            // getColor and getResourceId return their second argument when the style leaves an
            // attribute unset. For example, a theme that sets only pspdf__searchIcon still gets
            // white icons and the default outline and grid drawables.
            iconsColor = typedArray.getColor(R.styleable.pspdf__ActionBarIcons_pspdf__iconsColor,
                    res.getColor(R.color.pspdf__color_white));
            outlineIcon = typedArray.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__outlineIcon,
                    R.drawable.pspdf__ic_outline);
            searchIcon = typedArray.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__searchIcon,
                    R.drawable.pspdf__ic_search);
            thumbnailGridIcon = typedArray.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__gridIcon,
                    R.drawable.pspdf__ic_thumbnails);

            // The activated defaults reuse the normal outline and search drawables. Only the grid
            // icon has its own active drawable by default, and both colours default to white.
            iconsColorActivated = typedArray.getColor(R.styleable.pspdf__ActionBarIcons_pspdf__iconsColorActivated,
                    res.getColor(R.color.pspdf__color_white));
            outlineIconActivated = typedArray.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__outlineIconActivated,
                    R.drawable.pspdf__ic_outline);
            searchIconActivated = typedArray.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__searchIconActivated,
                    R.drawable.pspdf__ic_search);
            thumbnailGridIconActivated = typedArray.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__gridIconActivated,
                    R.drawable.pspdf__ic_thumbnails_active);

            // The TypedArray must not be touched after recycle(), so every value is copied into a
            // field before this call.
            typedArray.recycle();
        }

        /**
         * Setters store values without checking them and return this for chaining. Any int,
         * including 0, is accepted as a colour or resource id.
         */
        public Builder setIconsColor(@ColorInt int iconsColor) {
            this.iconsColor = iconsColor;
            return this;
        }

        public Builder setIconsColorActivated(@ColorInt int iconsColorActivated) {
            this.iconsColorActivated = iconsColorActivated;
            return this;
        }

        public Builder setOutlineIcon(@DrawableRes int outlineIcon) {
            this.outlineIcon = outlineIcon;
            return this;
        }

        public Builder setSearchIcon(@DrawableRes int searchIcon) {
            this.searchIcon = searchIcon;
            return this;
        }

        public Builder setThumbnailGridIcon(@DrawableRes int thumbnailGridIcon) {
            this.thumbnailGridIcon = thumbnailGridIcon;
            return this;
        }

        public Builder setOutlineIconActivated(@DrawableRes int outlineIconActivated) {
            this.outlineIconActivated = outlineIconActivated;
            return this;
        }

        public Builder setSearchIconActivated(@DrawableRes int searchIconActivated) {
            this.searchIconActivated = searchIconActivated;
            return this;
        }

        public Builder setThumbnailGridIconActivated(@DrawableRes int thumbnailGridIconActivated) {
            this.thumbnailGridIconActivated = thumbnailGridIconActivated;
            return this;
        }

        /**
         * The arguments follow the constructor's parameter order, which puts searchIconActivated
         * before outlineIconActivated. Passing them in field order instead would silently swap the
         * two activated icons.
         */
        public ActionBarIconsThemeConfiguration build() {
            return new AutoParcel_ActionBarIconsThemeConfiguration(iconsColor, iconsColorActivated,
                    outlineIcon, searchIcon, thumbnailGridIcon,
                    searchIconActivated, outlineIconActivated, thumbnailGridIconActivated);
        }
    }
}
