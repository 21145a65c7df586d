/*
 * Listener for the fill color picker: it writes the picked color through setFillColor, enters
 * editing mode on the factory's controller, and logs a fill_color change event with the formatted
 * color value.
 */
package com.pspdfkit.framework;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;

public final class AnnotationInspectorFactory$2 implements ColorPickerInspectorView.OnColorPickedListener {
    final Annotation annotation;
    final AnnotationInspectorFactory factory;

    public AnnotationInspectorFactory$2(final AnnotationInspectorFactory factory, final Annotation annotation) {
        this.factory = factory;
        this.annotation = annotation;
    }

    @Override
    public final void onColorPicked(@NonNull final ColorPickerInspectorView view, @ColorInt final int color) {
        // The color is applied unconditionally, so picking the current fill color still enters
        // editing mode and logs an event.
        this.annotation.setFillColor(color);
        this.factory.controller.enterEditingMode();
        Analytics.getClient().event("change_property_in_inspector").addAnnotationData(this.annotation).addString("action", "fill_color").addString("value", ColorValueFormatter.format(color)).send();
    }
}
