/*
 * Supplies defaults for new FreeText annotations. The stroke color is looked up per annotation
 * type using the stored context, the fill color and both palettes come from shared helper values,
 * and all sizes are constants in PDF points. The set returned by getSupportedProperties tells
 * callers which properties they may treat as editable for this type.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.AnnotationHelper;

import java.util.EnumSet;

/**
 * Defines properties that should be used when creating new FreeText annotations.
 */
public class FreeTextDefaults implements ColorDefaults, FillColorDefaults, ConfigurableDefaults, SizeDefaults {

    /** {@link Context} for obtaining annotation usage preferences. */
    @NonNull private final Context context;

    /**
     * Creates defaults provider.
     * @param context Android context for obtaining settings.
     */
    public FreeTextDefaults(@NonNull final Context context) {
        this.context = context;
    }

    @Override
    public int getColor() {
        return AnnotationHelper.getDefaultAnnotationColor(context, AnnotationType.FREETEXT);
    }

    @NonNull @Override
    public int[] getColorPalette() {
        return AnnotationHelper.colorPalette;
    }

    /**
     * The default font size of 16 lies inside the 8 to 72 range returned by the minimum and
     * maximum text size methods; keep it inside if either bound changes.
     */
    @Override
    public float getFontSize() {
        return 16;
    }

    @Override
    public float getMinimumTextSize() {
        return 8;
    }

    @Override
    public float getMaximumTextSize() {
        return 72;
    }

    @Override
    public float getPadding() {
        return 10;
    }

    @Override
    public float getMaxWidth() {
        return 60;
    }

    /**
     * TEXT_SIZE is listed but THICKNESS is not, because this class supplies size values rather
     * than thickness values.
     */
    @NonNull @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.FILL_COLOR, AnnotationProperty.TEXT_SIZE);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isConfigurable() {
        return true;
    }

    @Override
    public int getFillColor() {
        return AnnotationHelper.getNoColor();
    }

    @NonNull @Override
    public int[] getFillColorPalette() {
        return AnnotationHelper.paletteWithTransparent;
    }
}
