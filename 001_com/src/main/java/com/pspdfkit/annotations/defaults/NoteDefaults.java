package com.pspdfkit.annotations.defaults;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.AnnotationHelper;

import java.util.EnumSet;

/**
 * Defines properties that should be used when creating new Note annotations.
 */
public class NoteDefaults implements ColorDefaults, IconNameDefaults {

    /** {@link Context} for obtaining annotation usage preferences. */
    @NonNull private final Context context;

    /**
     * Creates defaults provider.
     * @param context Android context for obtaining settings.
     */
    public NoteDefaults(@NonNull final Context context) {
        this.context = context;
    }

    @Override
    public int getColor() {
        return AnnotationHelper.getDefaultAnnotationColor(context, AnnotationType.NOTE);
    }

    @NonNull @Override
    public int[] getColorPalette() {
        // Notes use the alternate palette instead of the main one.
        return AnnotationHelper.alternatePalette;
    }

    @NonNull @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // Empty set: no property is reported as supported, even though a color and icon names are
        // supplied.
        return EnumSet.noneOf(AnnotationProperty.class);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @NonNull @Override
    public String[] getIconNames() {
        return AnnotationHelper.iconNames;
    }

    @NonNull @Override
    public String getName() {
        // The same fixed default icon name is returned for every note.
        return "Note";
    }
}
