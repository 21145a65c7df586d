/*
 * Supplies defaults for new Ink annotations. The color is looked up per type through the stored
 * context, while the palette and the thickness settings are fixed values. ShapeDefaults extends
 * this class and reuses the protected context field, so that field cannot be made private without
 * changing the subclass.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.AnnotationHelper;

import java.util.EnumSet;

/**
 * Defines properties that should be used when creating new Ink annotations.
 */
public class InkDefaults implements ColorDefaults, ConfigurableDefaults, ThicknessDefaults {

    /** {@link Context} for obtaining annotation usage preferences. */
    @NonNull protected final Context context;

    /**
     * Creates defaults provider.
     * @param context Android context for obtaining settings.
     */
    public InkDefaults(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public int getColor() {
        return AnnotationHelper.getDefaultAnnotationColor(context, AnnotationType.INK);
    }

    @NonNull @Override
    public int[] getColorPalette() {
        return AnnotationHelper.colorPalette;
    }

    /**
     * The default thickness of 10 lies within the 1 to 40 range given by the minimum and maximum
     * thickness methods below.
     */
    @Override
    public float getThickness() {
        return 10f;
    }

    @Override
    public float getMinimumThickness() {
        return 1f;
    }

    @Override
    public float getMaximumThickness() {
        return 40f;
    }

    /**
     * Only COLOR and THICKNESS are reported, so callers checking support treat other properties,
     * such as fill color, as unavailable for ink.
     */
    @NonNull @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.THICKNESS);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isConfigurable() {
        return true;
    }
}
