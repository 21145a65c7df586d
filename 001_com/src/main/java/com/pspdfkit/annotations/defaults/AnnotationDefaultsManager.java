package com.pspdfkit.annotations.defaults;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;

/**
 * Defines default properties that should be used when creating new annotations.
 */
public interface AnnotationDefaultsManager {

    /**
     * Sets default properties for given annotation type.
     */
    void setDefaults(@NonNull AnnotationType type, @Nullable AnnotationDefaults defaults);

    /**
     * Returns annotation defaults for specified annotation type.
     */
    @Nullable
    AnnotationDefaults getDefaults(@NonNull AnnotationType type);

    /**
     * Helper method for getting defaults specific for given annotation.
     */
    @Nullable
    <T extends AnnotationDefaults> T getDefaults(@NonNull AnnotationType type, @NonNull Class<T> defaultsClass);

    /**
     * Checks whether given property is supported for given annotation type.
     */
    boolean isPropertySupported(@NonNull AnnotationType type, @NonNull AnnotationProperty property);

}
