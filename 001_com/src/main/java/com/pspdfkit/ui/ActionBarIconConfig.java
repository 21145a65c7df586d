package com.pspdfkit.ui;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

/**
 * Allows to read and modify action bar icons.
 */
public interface ActionBarIconConfig {

    /** @return ARGB color value for the icons. */
    @ColorInt
    int getIconsColor();

    /** @return ARGB color value for the activated icons. */
    @ColorInt
    int getIconsColorActivated();

    /** @return Outline icon resource id. */
    @DrawableRes
    int getOutlineIconRes();

    /** @return Search icon resource id. */
    @DrawableRes
    int getSearchIconRes();

    /** @return Grid icon resource id. */
    @DrawableRes
    int getGridIconRes();

    /** @return Edit annotations icon resource id. */
    @DrawableRes
    int getEditAnnotationsIconRes();

    /** @return The share icon resource id. */
    @DrawableRes
    int getShareIconRes();

    /** @return The print icon resource id. */
    @DrawableRes
    int getPrintIconRes();

    /** @return The settings icon resource id. */
    @DrawableRes
    int getSettingsIconRes();

    /** @return The icon used for the outline state when the item is active/highlighted. */
    @DrawableRes
    int getOutlineIconActivatedRes();

    /** @return The icon used for the search state when the item is active/highlighted. */
    @DrawableRes
    int getSearchIconActivatedRes();

    /** @return The icon used for the grid state when the item is active/highlighted. */
    @DrawableRes
    int getGridIconActivatedRes();

    /** @return The icon used for the annotation state when the item is active/highlighted. */
    @DrawableRes
    int getEditAnnotationsIconActivatedRes();

    /** @return The icon used for the settings menu item when it's active/highlighted. */
    @DrawableRes
    int getSettingsIconActivatedRes();

    /** @param iconsColor A new color value for the icons. */
    void setIconsColor( @ColorInt int iconsColor);

    /** @param iconsColorActivated The color that is used for the activated icon state. */
    void setIconsColorActivated( @ColorInt int iconsColorActivated);

    /** @param iconRes The outline icon resource id. */
    void setOutlineIconRes( @DrawableRes int iconRes);

    /** @param iconRes The search icon resource id. */
    void setSearchIconRes( @DrawableRes int iconRes);

    /** @param iconRes The grid icon resource id. */
    void setGridIconRes( @DrawableRes int iconRes);

    /** @param iconRes The edit annotations icon resource id. */
    void setEditAnnotationsIconRes( @DrawableRes int iconRes);

    /** @param iconRes The share icon resource id. */
    void setShareIconRes( @DrawableRes int iconRes);

    /** @param iconRes The print icon resource id. */
    void setPrintIconRes( @DrawableRes int iconRes);

    /** @param iconRes The settings icon resource id. */
    void setSettingsIconRes( @DrawableRes int iconRes);

    /** @param iconRes The icon used for the outline state when the item is active/highlighted. */
    void setOutlineIconActivatedRes( @DrawableRes int iconRes);

    /** @param iconRes The icon used for the search state when the item is active/highlighted. */
    void setSearchIconActivatedRes( @DrawableRes int iconRes);

    /** @param iconRes The icon used for the grid state when the item is active/highlighted. */
    void setGridIconActivatedRes( @DrawableRes int iconRes);

    /** @param iconRes The icon used for the annotation state when the item is active/highlighted. */
    void setEditAnnotationsIconActivatedRes( @DrawableRes int iconRes);

    /** @param iconRes The icon used for the settings menu item when it's active/highlighted. */
    void setSettingsIconActivatedRes( @DrawableRes int iconRes);

}
