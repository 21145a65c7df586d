package com.pspdfkit.annotations.defaults;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

/**
 * Defines color that should be used as a default when creating annotations using the UI.
 */
public interface ColorDefaults extends AnnotationDefaults {
    /**
     * Returns the default annotation color as a 32-bit ARGB color.
     */
    @ColorInt int getColor();

    /**
     * Returns a color palette, which defines the range of colors available to users when changing annotation properties for annotations of this type.
     */
    @NonNull int[] getColorPalette();
}
