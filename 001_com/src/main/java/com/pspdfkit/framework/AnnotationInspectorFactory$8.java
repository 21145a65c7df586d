/*
 * Listener for the line end fill color picker: it sets the picked color with setFillColor, the
 * same property the fill color listener writes, enters editing mode, and logs the change under the
 * line_ends_fill_color action.
 */
package com.pspdfkit.framework;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;

public final class AnnotationInspectorFactory$8 implements ColorPickerInspectorView.OnColorPickedListener {
    final Annotation annotation;
    final AnnotationInspectorFactory factory;

    public AnnotationInspectorFactory$8(final AnnotationInspectorFactory factory, final Annotation annotation) {
        this.factory = factory;
        this.annotation = annotation;
    }

    @Override
    public final void onColorPicked(@NonNull final ColorPickerInspectorView view, @ColorInt final int color) {
        // The color is applied without comparing it to the current fill color, so every pick
        // counts as an edit.
        this.annotation.setFillColor(color);
        this.factory.controller.enterEditingMode();
        Analytics.getClient().event("change_property_in_inspector").addAnnotationData(this.annotation).addString("action", "line_ends_fill_color").addString("value", ColorValueFormatter.format(color)).send();
    }
}
