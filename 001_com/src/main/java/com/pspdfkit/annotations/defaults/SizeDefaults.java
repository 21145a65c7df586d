package com.pspdfkit.annotations.defaults;

import android.support.annotation.FloatRange;

/**
 * Defines size that should be used as a default when creating annotations using the UI.
 */
public interface SizeDefaults extends AnnotationDefaults {
    /**
     * Returns the default annotation font size in PDF Points.
     */
    @FloatRange(from = 1) float getFontSize();

    /**
     * Returns the default annotation padding in PDF Points.
     */
    @FloatRange (from = 1) float getPadding();

    /**
     * Returns the default annotation maximum width in PDF Points.
     */
    @FloatRange (from = 1) float getMaxWidth();

    /**
     * Returns the smallest font size the user can pick, in PDF Points.
     */
    @FloatRange(from = 1) float getMinimumTextSize();

    /**
     * Returns the largest font size the user can pick, in PDF Points.
     */
    @FloatRange(from = 1) float getMaximumTextSize();
}
