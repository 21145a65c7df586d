package com.pspdfkit.annotations.defaults;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.framework.AnnotationHelper;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Defines properties that should be used when creating new Shape annotations.
 */
public class ShapeDefaults extends InkDefaults implements BorderStyleDefaults, FillColorDefaults {

    /** List of border styles that should be presented to the user. */
    @Nullable private List<BorderStylePreset> borderStyles;

    /** Default border style. */
    @NonNull private BorderStylePreset defaultBorderStyle = new BorderStylePreset(BorderStyle.SOLID);

    /** Annotation type for which defaults should be used. */
    @NonNull private final AnnotationType type;

    /**
     * Creates defaults provider.
     * @param context Android context for obtaining settings.
     */
    public ShapeDefaults(@NonNull Context context, @NonNull AnnotationType type) {
        // The color palette and the 1 to 40 thickness range are inherited from InkDefaults.
        super(context);
        this.type = type;
    }

    @NonNull @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // Adds border style and fill color to the ink properties.
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.THICKNESS, AnnotationProperty.BORDER_STYLE, AnnotationProperty.FILL_COLOR);
    }

    @NonNull @Override
    public BorderStylePreset getBorderStyle() {
        return defaultBorderStyle;
    }

    @NonNull @Override
    public List<BorderStylePreset> getBorderStyles() {
        // Built once and cached. The first entry is the same object getBorderStyle returns, so the
        // default is always listed first.
        if (borderStyles == null) {
            // Create the border styles lazily.
            borderStyles = new ArrayList<>(5);
            borderStyles.add(defaultBorderStyle);
            // Add a list of predefined dash patterns.
            borderStyles.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(1, 1)));
            // Each list gives dash and gap lengths, as in PDF dash arrays. For example, 1,3 draws
            // one unit and then skips three.
            borderStyles.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(1, 3)));
            borderStyles.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(3, 3)));
            borderStyles.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(6, 6)));
        }

        // A read-only view keeps callers from changing the cached options.
        return Collections.unmodifiableList(borderStyles);
    }

    @Override
    public int getFillColor() {
        // No fill by default. Fill choices come from a palette separate from the stroke palette.
        return AnnotationHelper.getNoColor();
    }

    @NonNull @Override
    public int[] getFillColorPalette() {
        return AnnotationHelper.paletteWithTransparent;
    }
}
