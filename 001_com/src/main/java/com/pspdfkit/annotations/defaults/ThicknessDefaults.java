package com.pspdfkit.annotations.defaults;

import android.support.annotation.FloatRange;

/**
 * Defines thickness which should be used as a default when creating annotations using UI.
 */
public interface ThicknessDefaults extends AnnotationDefaults {

    /**
     * Returns the default thickness as specified by this annotation type.
     */
    @FloatRange(from = 1) float getThickness();

    /**
     * Returns the minimum thickness that can be created by the user.
     */
    @FloatRange(from = 1) float getMinimumThickness();

    /**
     * Returns the maximum thickness that can be created by the user.
     */
    @FloatRange(from = 1) float getMaximumThickness();
}
