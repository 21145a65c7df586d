/*
 * Slider listener for line thickness that writes the picked integer value through
 * AnnotationHelper.setLineWidth.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.SliderPickerInspectorView;

public final class AnnotationInspectorFactory$3 implements SliderPickerInspectorView.OnValuePickedListener {
    final Annotation annotation;
    final AnnotationInspectorFactory factory;

    public AnnotationInspectorFactory$3(final AnnotationInspectorFactory factory, final Annotation annotation) {
        this.factory = factory;
        this.annotation = annotation;
    }

    @Override
    public final void onValuePicked(@NonNull final SliderPickerInspectorView view, final int value) {
        // Editing mode and the thickness event follow only when setLineWidth returns true. A false
        // result leaves both the controller and analytics untouched, so an unchanged value is
        // neither reported nor treated as an edit.
        if (AnnotationHelper.setLineWidth(this.annotation, value)) {
            this.factory.controller.enterEditingMode();
            Analytics.getClient().event("change_property_in_inspector").addAnnotationData(this.annotation).addString("action", "thickness").addInt("value", value).send();
        }
    }
}
