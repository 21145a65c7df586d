/*
 * Menu items that always pass DisplayMode.FIXED to ActionMenuItem; one constructor resolves icon
 * and title from resource ids through a Context, the other takes an already loaded drawable and
 * title.
 */
package com.pspdfkit.ui.actionmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.pspdfkit.framework.ResourceStrings;

/**
 * A menu item with a fixed display mode.
 */
public class ActionMenuItem2 extends ActionMenuItem {
    public ActionMenuItem2(@NonNull Context context, @IdRes int id, @DrawableRes int drawableRes, @StringRes int stringId) {
        // The icon comes from ActionMenuIcons and the title from ResourceStrings, both looked up
        // with the given context before the super call.
        super(id, DisplayMode.FIXED, ActionMenuIcons.getIcon(context, drawableRes), ResourceStrings.getLocalizedString(context, stringId, null));
    }

    public ActionMenuItem2(@IdRes int id, @NonNull Drawable drawable, @NonNull String title) {
        // No Context is needed here because the caller supplies the drawable and title directly.
        super(id, DisplayMode.FIXED, drawable, title);
    }
}
