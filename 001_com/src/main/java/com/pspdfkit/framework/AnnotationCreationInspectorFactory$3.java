package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.inspector.views.SliderPickerInspectorView;

/**
 * Sets the picked thickness on the controller for the next annotation.
 */
public final class AnnotationCreationInspectorFactory$3 implements SliderPickerInspectorView.OnValuePickedListener {
    final AnnotationCreationInspectorFactory factory;
    final AnnotationType annotationType;

    public AnnotationCreationInspectorFactory$3(final AnnotationCreationInspectorFactory factory, final AnnotationType annotationType) {
        this.factory = factory;
        this.annotationType = annotationType;
    }

    @Override
    public final void onValuePicked(@NonNull final SliderPickerInspectorView view, final int value) {
        // The slider value is stored as is; the free text size picker writes the same thickness
        // value.
        factory.controller.setThickness(value);
    }
}
