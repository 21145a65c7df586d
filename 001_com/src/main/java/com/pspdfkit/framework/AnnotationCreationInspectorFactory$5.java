package com.pspdfkit.framework;

import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.inspector.views.BorderStylePickerInspectorView;

/**
 * Sets the picked border style and its dash array on the controller for the next annotation.
 */
public final class AnnotationCreationInspectorFactory$5 implements BorderStylePickerInspectorView.OnBorderStylePickedListener {
    final AnnotationCreationInspectorFactory factory;
    final AnnotationType annotationType;

    public AnnotationCreationInspectorFactory$5(final AnnotationCreationInspectorFactory factory, final AnnotationType annotationType) {
        this.factory = factory;
        this.annotationType = annotationType;
    }

    @Override
    public final void onBorderStylePicked(@NonNull final BorderStylePickerInspectorView view, @NonNull final BorderStylePreset preset) {
        // Style and dash array come from one preset and are set together, so a new style never
        // keeps the dash array of an earlier pick.
        factory.controller.setAnnotationProperties(preset.getBorderStyle());
        factory.controller.setPageIndexes(preset.getDashArray());
    }
}
