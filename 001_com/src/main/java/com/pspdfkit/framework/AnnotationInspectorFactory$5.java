/*
 * Listener for the border style picker that copies the picked preset's settings onto the
 * annotation and logs each changed setting as its own change_property_in_inspector event. The two
 * settings are checked independently, and editing mode is entered once, at the end, only if at
 * least one of them was written. Picking the preset that already matches the annotation therefore
 * does nothing at all.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.BorderStylePickerInspectorView;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

public final class AnnotationInspectorFactory$5 implements BorderStylePickerInspectorView.OnBorderStylePickedListener {
    final Annotation annotation;
    final AnnotationInspectorFactory factory;

    public AnnotationInspectorFactory$5(final AnnotationInspectorFactory factory, final Annotation annotation) {
        this.factory = factory;
        this.annotation = annotation;
    }

    @Override
    public final void onBorderStylePicked(@NonNull final BorderStylePickerInspectorView view, @NonNull final BorderStylePreset preset) {
        boolean changed = false;
        if (this.annotation.getBlendMode() != preset.getBorderStyle()) {
            changed = true;
            this.annotation.setBlendMode(preset.getBorderStyle());
            Analytics.getClient().event("change_property_in_inspector").addAnnotationData(this.annotation).addString("action", "border_style").addString("value", preset.getBorderStyle().name()).send();
        }
        // This is a null-safe list comparison: a null current dash array differs only from a
        // non-null preset array, and otherwise List.equals decides.
        if (this.annotation.getBorderDashArray() != null ? !this.annotation.getBorderDashArray().equals(preset.getDashArray()) : preset.getDashArray() != null) {
            changed = true;
            this.annotation.setBorderDashArray(preset.getDashArray());
            // A null dash array is logged as the text null, and otherwise as comma-joined numbers
            // such as 3,3.
            Analytics.getClient().event("change_property_in_inspector").addAnnotationData(this.annotation).addString("action", "border_dash_array").addString("value", (preset.getDashArray() != null) ? TextUtils.join(",", preset.getDashArray().toArray()) : "null").send();
        }
        if (changed) {
            this.factory.controller.enterEditingMode();
        }
    }
}
