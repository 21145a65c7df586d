package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AnyRes;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.pspdfkit.R;

/**
 * Helper methods for getting values from the current theme.
 */
public final class ThemeHelper {

    /**
     * Fetches a color from the theme or returns 0 if the attribute wasn't found.
     *
     * @param context Context to be used.
     * @param attr Attribute to fetch from the theme.
     * @return Color value or 0 if not found.
     */
    @ColorInt
    public static int getAttrColor(@NonNull final Context context, @AttrRes final int attr) {
        // The result is not checked, so an unresolved attribute leaves data at the fresh
        // TypedValue's 0, which is the documented "not found" value.
        TypedValue typedValue = new TypedValue();

        // Passing true follows references, so an attribute that points at a color resource yields
        // the final color value rather than a reference id.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    /**
     * Fetches a color from the theme or returns the default color if the attribute wasn't found.
     *
     * @param context Context to be used.
     * @param attr Attribute to fetch from the theme.
     * @param defaultColorRes Default color resource to be used if no color is set in the theme.
     * @return Color value, or the default color if not found.
     */
    @ColorInt
    public static int getAttrColorOrDefault(@NonNull final Context context, @AttrRes final int attr, @ColorRes final int defaultColorRes) {
        TypedValue typedValue = new TypedValue();

        // resolveAttribute returns false when the theme lacks the attribute, which is the only
        // case that falls back to the resource color.
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return typedValue.data;
        } else {
            return ContextCompat.getColor(context, defaultColorRes);
        }
    }

    /**
     * Fetches a style from a theme or returns the default style if the attribute wasn't found.
     *
     * @param context Context to be used.
     * @param attr Attribute to fetch from the theme.
     * @param defaultStyleRes Default style resource to return when the attribute isn't found. It is also possible to supply 0
     *                        in order to get the 0 return value if the attribute isn't set.
     * @return Style resource, or the default style resource if not found.
     */
    @StyleRes
    public static int getAttrStyleResource(@NonNull final Context context, @AttrRes final int attr, @AnyRes final int defaultStyleRes) {
        TypedArray a;
        a = context.getTheme().obtainStyledAttributes(new int[]{ attr });
        // Index 0 matches the single attribute requested above; the default, including 0, is
        // returned when the theme has no resource for it.
        @StyleRes int res = a.getResourceId(0, defaultStyleRes);
        // The TypedArray is pooled by the framework and must be recycled once the value is read.
        a.recycle();

        return res;
    }

    /**
     * Returns the background color.
     */
    @ColorInt
    public static int getFallbackColor(@NonNull final Context context) {
        // Uses the theme's background color, falling back to the white color resource when the
        // theme does not define one.
        return getAttrColorOrDefault(context, android.R.attr.colorBackground, R.color.pspdf__color_white);
    }
}
