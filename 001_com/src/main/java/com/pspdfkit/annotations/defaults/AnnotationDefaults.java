package com.pspdfkit.annotations.defaults;

import android.support.annotation.NonNull;

import java.util.EnumSet;

/**
 * Superinterface for sub defaults.
 */
public interface AnnotationDefaults {

    /**
     * Returns a set of properties available for given annotation type.
     */
    @NonNull
    EnumSet<AnnotationProperty> getSupportedProperties();

    /**
     * Returns whether these defaults are read-only.
     */
    boolean isReadOnly();
}
