package com.pspdfkit.ui.actionmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.content.res.AppCompatResources;

/**
 * Loads the icons of action menu items.
 */
final class ActionMenuIcons {

    private ActionMenuIcons() {
    }

    /**
     * @return The icon, as its own drawable that can be tinted without changing others.
     */
    @NonNull
    static Drawable getIcon(@NonNull Context context, @DrawableRes int drawableRes) {
        // AppCompatResources also resolves vector drawables on older platform versions. The result
        // is checked here, so this method never returns null.
        final Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        if (drawable == null) {
            throw new IllegalArgumentException("No drawable " + drawableRes);
        }
        // Drawables from the same resource can share state; mutate() lets this one be tinted on
        // its own.
        return drawable.mutate();
    }
}
