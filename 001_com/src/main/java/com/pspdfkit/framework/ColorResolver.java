package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;

/**
 * Resolves colors and styles from the current theme.
 */
public final class ColorResolver {

    /**
     * @return The style resource the theme sets for the attribute, or the default style when the
     * theme does not set it.
     */
    @StyleRes
    public static int getAttrStyleResource(@NonNull Context context, @AttrRes int styleAttr, @StyleRes int defaultStyle) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { styleAttr });
        final int style = a.getResourceId(0, defaultStyle);
        a.recycle();
        return style;
    }

    /**
     * @return The color the theme sets for the attribute, or the given color resource when the
     * theme does not set it.
     */
    @ColorInt
    public static int getAttrColorOrDefault(@NonNull Context context, @AttrRes int colorAttr, @ColorRes int defaultColor) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { colorAttr });
        final int color = a.getColor(0, ContextCompat.getColor(context, defaultColor));
        a.recycle();
        return color;
    }

    private ColorResolver() {
    }
}
