package com.pspdfkit.framework;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;

/**
 * Sets the picked line end fill color; line ends are filled with the fill color, so both pickers
 * change one value.
 */
public final class AnnotationCreationInspectorFactory$8 implements ColorPickerInspectorView.OnColorPickedListener {
    final AnnotationCreationInspectorFactory factory;
    final AnnotationType annotationType;

    public AnnotationCreationInspectorFactory$8(final AnnotationCreationInspectorFactory factory, final AnnotationType annotationType) {
        this.factory = factory;
        this.annotationType = annotationType;
    }

    @Override
    public final void onColorPicked(@NonNull final ColorPickerInspectorView view, @ColorInt final int color) {
        // Same setter as the fill color picker: line end fill and fill share the secondary color,
        // so picking either changes both.
        factory.controller.setSecondaryColor(color);
    }
}
