package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.inspector.views.SliderPickerInspectorView;

/**
 * Sets the picked text size; the creation controller keeps it as the thickness, which free text
 * tools read as their text size.
 */
public final class AnnotationCreationInspectorFactory$4 implements SliderPickerInspectorView.OnValuePickedListener {
    final AnnotationCreationInspectorFactory factory;
    final AnnotationType annotationType;

    public AnnotationCreationInspectorFactory$4(final AnnotationCreationInspectorFactory factory, final AnnotationType annotationType) {
        this.factory = factory;
        this.annotationType = annotationType;
    }

    @Override
    public final void onValuePicked(@NonNull final SliderPickerInspectorView view, final int value) {
        // Same setter as the thickness slider: text size and thickness are one value in the
        // controller, so each picker overwrites the other.
        factory.controller.setThickness(value);
    }
}
