package com.pspdfkit.framework;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;

/**
 * Sets the picked color on the controller when the color picker is the tool's only item.
 */
public final class AnnotationCreationInspectorFactory$9 implements ColorPickerInspectorView.OnColorPickedListener {
    final AnnotationCreationInspectorFactory factory;
    final AnnotationType annotationType;

    public AnnotationCreationInspectorFactory$9(final AnnotationCreationInspectorFactory factory, final AnnotationType annotationType) {
        this.factory = factory;
        this.annotationType = annotationType;
    }

    @Override
    public final void onColorPicked(@NonNull final ColorPickerInspectorView view, @ColorInt final int color) {
        // Same setter as the foreground color picker; a tool with this single picker only ever
        // changes the primary color.
        factory.controller.setPrimaryColor(color);
    }
}
