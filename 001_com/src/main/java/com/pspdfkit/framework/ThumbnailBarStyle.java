/*
 * Resolves the thumbnail bar's border colors and thumbnail size once, from the theme, at
 * construction. Values come from the theme's style attribute, then the default style, then fixed
 * resource defaults. The fields are public and mutable, so callers can read or overwrite them
 * afterwards.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.pspdfkit.R;

/**
 * Style specifying thumbnail bar drawing appearance.
 */
public final class ThumbnailBarStyle {

    private static final int[] THUMBNAIL_BAR_ATTRS = R.styleable.pspdf__ScrollableThumbnailBar;

    private static final int DEFAULT_STYLE_ATTR = R.attr.pspdf__scrollableThumbnailBarStyle;

    private static final int DEFAULT_STYLE_RES = R.style.pspdf__ScrollableThumbnailBar;

    /**
     * Color used for the border.
     */
    @ColorInt public int borderColor;

    /**
     * Color used for the selected item.
     */
    @ColorInt public int selectedBorderColor;

    /**
     * Specifies width used for the individual thumbnails.
     */
    @IntRange(from = 1) public int thumbnailWidth;

    /**
     * Specifies height used for the individual thumbnails.
     */
    @IntRange(from = 1) public int thumbnailHeight;

    /**
     * No AttributeSet is passed, so each value comes from the style named by the theme attribute
     * if it is set, otherwise from the default style resource. Any attribute missing from both
     * uses the fallback passed to its getter.
     */
    public ThumbnailBarStyle(@NonNull final Context context) {
        // Initialize default values.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(null,
                THUMBNAIL_BAR_ATTRS,
                DEFAULT_STYLE_ATTR,
                DEFAULT_STYLE_RES);

        borderColor = typedArray.getColor(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailBorderColor, ContextCompat.getColor(context, android.R.color.black));
        selectedBorderColor = typedArray.getColor(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailSelectedBorderColor, ContextCompat.getColor(context, R.color.pspdf__color));
        // getDimensionPixelSize returns whole pixels, rounding the resolved dimension.
        thumbnailWidth = typedArray.getDimensionPixelSize(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailWidth, context.getResources().getDimensionPixelSize(R.dimen.pspdf__scrollable_thumbnail_width));
        thumbnailHeight = typedArray.getDimensionPixelSize(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailHeight, context.getResources().getDimensionPixelSize(R.dimen.pspdf__scrollable_thumbnail_height));

        // The TypedArray must be recycled only after every read, and it must not be read from
        // afterwards.
        typedArray.recycle();
    }
}
