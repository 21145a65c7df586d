package com.pspdfkit.framework;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;

/**
 * Sets the picked fill color on the controller for the next annotation.
 */
public final class AnnotationCreationInspectorFactory$2 implements ColorPickerInspectorView.OnColorPickedListener {
    final AnnotationCreationInspectorFactory factory;
    final AnnotationType annotationType;

    public AnnotationCreationInspectorFactory$2(final AnnotationCreationInspectorFactory factory, final AnnotationType annotationType) {
        this.factory = factory;
        this.annotationType = annotationType;
    }

    @Override
    public final void onColorPicked(@NonNull final ColorPickerInspectorView view, @ColorInt final int color) {
        // This is the same secondary color the line end fill picker sets, so picking here also
        // changes line end fills.
        factory.controller.setSecondaryColor(color);
    }
}
