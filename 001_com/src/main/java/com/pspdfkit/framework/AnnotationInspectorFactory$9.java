/*
 * Palette counterpart of the foreground color listener: it sets the picked color as the
 * annotation's color, enters editing mode through the factory's controller, and logs a
 * foreground_color event with the formatted color.
 */
package com.pspdfkit.framework;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.ColorPaletteInspectorView;

public final class AnnotationInspectorFactory$9 implements ColorPaletteInspectorView.OnColorPickedListener {
    final Annotation annotation;
    final AnnotationInspectorFactory factory;

    public AnnotationInspectorFactory$9(final AnnotationInspectorFactory factory, final Annotation annotation) {
        this.factory = factory;
        this.annotation = annotation;
    }

    @Override
    public final void onColorPicked(@NonNull final ColorPaletteInspectorView view, @ColorInt final int color) {
        // Every pick is applied and logged, even when the color is unchanged.
        this.annotation.setColor(color);
        this.factory.controller.enterEditingMode();
        Analytics.getClient().event("change_property_in_inspector").addAnnotationData(this.annotation).addString("action", "foreground_color").addString("value", ColorValueFormatter.format(color)).send();
    }
}
