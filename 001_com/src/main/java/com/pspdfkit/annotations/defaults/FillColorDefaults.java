package com.pspdfkit.annotations.defaults;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

/**
 * Defines fill color that should be used as a default when creating annotations using the UI.
 */
public interface FillColorDefaults extends AnnotationDefaults {
    /**
     * Returns the default annotation fill color as a 32-bit ARGB color.
     */
    @ColorInt int getFillColor();

    /**
     * Returns a fill color palette, which defines the range of colors available to users when changing annotation properties for annotations of this type.
     */
    @NonNull int[] getFillColorPalette();
}
