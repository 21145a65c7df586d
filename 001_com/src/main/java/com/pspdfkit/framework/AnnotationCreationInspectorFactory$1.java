package com.pspdfkit.framework;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;

/**
 * Sets the picked foreground color on the controller, so the next annotation of the tool has it.
 */
public final class AnnotationCreationInspectorFactory$1 implements ColorPickerInspectorView.OnColorPickedListener {
    final AnnotationCreationInspectorFactory factory;
    final AnnotationType annotationType;

    public AnnotationCreationInspectorFactory$1(final AnnotationCreationInspectorFactory factory, final AnnotationType annotationType) {
        this.factory = factory;
        this.annotationType = annotationType;
    }

    @Override
    public final void onColorPicked(@NonNull final ColorPickerInspectorView view, @ColorInt final int color) {
        // Only the controller changes, not any existing annotation, so just annotations created
        // after the pick get this color.
        factory.controller.setPrimaryColor(color);
    }
}
