package com.pspdfkit.annotations.defaults;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.AnnotationHelper;

import java.util.EnumSet;

/**
 * Defines generic color that should be used when creating annotations of a given type.
 */
public class TypedColorDefaults implements ColorDefaults {

    /** {@link Context} for obtaining annotation usage preferences. */
    @NonNull private final Context context;

    /** Annotation type for which defaults should be used. */
    @NonNull private final AnnotationType type;

    /**
     * Constructor.
     * @param type {@link AnnotationType} for which to retrieve default color.
     */
    public TypedColorDefaults(@NonNull Context context, @NonNull AnnotationType type) {
        // One class serves several annotation types, so the type picks which stored color is read.
        this.context = context;
        this.type = type;
    }

    @Override
    public int getColor() {
        return AnnotationHelper.getDefaultAnnotationColor(context, type);
    }

    @NonNull @Override
    public int[] getColorPalette() {
        // Uses the light palette, not the palette used by ink and free text.
        return AnnotationHelper.lightPalette;
    }

    @NonNull @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // Only color is reported as supported, whatever the type.
        return EnumSet.of(AnnotationProperty.COLOR);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }
}
