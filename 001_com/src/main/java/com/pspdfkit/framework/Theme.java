/*
 * Collects the colours and drawables of the outline and bookmark views from the current theme,
 * reading the pspdf__OutlineView attributes once in the constructor into public fields. Each
 * colour falls back to a library colour resource or a fixed colour. Each drawable falls back to 0
 * when the theme sets none, except the delete icon, which falls back to a bundled drawable.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.pspdfkit.R;

public final class Theme {
    @ColorInt public int backgroundColor;
    @DrawableRes public int listItemSelector;
    @ColorInt public int defaultTextColor;
    @ColorInt public int bookmarksBarBackgroundColor;
    @ColorInt public int bookmarksBarIconColor;
    @DrawableRes public int bookmarksAddIcon;
    @DrawableRes public int bookmarksEditIcon;
    @DrawableRes public int bookmarksDoneIcon;
    @ColorInt public int bookmarksGroupIndicatorIconColor;
    @ColorInt public int tabIndicatorColor;
    @DrawableRes public int bookmarksDeleteIcon;
    @ColorInt public int bookmarksDeleteIconColor;
    @ColorInt public int bookmarksDeleteBackgroundColor;

    public Theme(@NonNull final Context context) {
        // With no attribute set passed, values come from the style the theme names in
        // pspdf__outlineViewStyle, or from the pspdf__OutlineView style when the theme names none.
        final TypedArray array = context.getTheme().obtainStyledAttributes(
                null,
                R.styleable.pspdf__OutlineView,
                R.attr.pspdf__outlineViewStyle,
                R.style.pspdf__OutlineView
        );

        backgroundColor = array.getColor(R.styleable.pspdf__OutlineView_pspdf__backgroundColor,
                ContextCompat.getColor(context, R.color.pspdf__color_white));

        // 0 means no resource, since Android never assigns resource id 0.
        listItemSelector = array.getResourceId(R.styleable.pspdf__OutlineView_pspdf__listItemSelector, 0);

        defaultTextColor = array.getColor(R.styleable.pspdf__OutlineView_pspdf__defaultTextColor,
                ContextCompat.getColor(context, R.color.pspdf__color_black));

        bookmarksBarBackgroundColor = array.getColor(R.styleable.pspdf__OutlineView_pspdf__bookmarksBarBackgroundColor,
                ContextCompat.getColor(context, R.color.pspdf__color_white));

        bookmarksBarIconColor = array.getColor(R.styleable.pspdf__OutlineView_pspdf__bookmarksBarIconColor,
                ContextCompat.getColor(context, R.color.pspdf__color_black));

        bookmarksAddIcon = array.getResourceId(R.styleable.pspdf__OutlineView_pspdf__bookmarksAddIcon, 0);
        bookmarksEditIcon = array.getResourceId(R.styleable.pspdf__OutlineView_pspdf__bookmarksEditIcon, 0);
        bookmarksDoneIcon = array.getResourceId(R.styleable.pspdf__OutlineView_pspdf__bookmarksDoneIcon, 0);
        bookmarksGroupIndicatorIconColor = array.getColor(R.styleable.pspdf__OutlineView_pspdf__bookmarksGroupIndicatorIconColor,
                ContextCompat.getColor(context, R.color.pspdf__color_black));
        // This and the delete colours fall back to fixed colour constants rather than colour
        // resources.
        tabIndicatorColor = array.getColor(R.styleable.pspdf__OutlineView_pspdf__tabIndicatorColor, Color.WHITE);

        bookmarksDeleteIcon = array.getResourceId(R.styleable.pspdf__OutlineView_pspdf__bookmarksDeleteIcon, R.drawable.pspdf__ic_delete);
        bookmarksDeleteIconColor = array.getColor(R.styleable.pspdf__OutlineView_pspdf__bookmarksDeleteIconColor, Color.WHITE);
        bookmarksDeleteBackgroundColor = array.getColor(R.styleable.pspdf__OutlineView_pspdf__bookmarksDeleteBackgroundColor, Color.RED);

        // Recycled after the last read, since a TypedArray can't be read once recycled.
        array.recycle();
    }
}
