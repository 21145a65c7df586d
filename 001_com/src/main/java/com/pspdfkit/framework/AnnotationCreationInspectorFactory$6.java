package com.pspdfkit.framework;

import com.pspdfkit.annotations.LineEndType;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.inspector.views.LineEndTypePickerInspectorView;

/**
 * Picker for the line start: replaces the first end type and keeps the controller's current second
 * one.
 */
public final class AnnotationCreationInspectorFactory$6 implements LineEndTypePickerInspectorView.OnLineEndTypePickedListener {
    final AnnotationCreationInspectorFactory factory;
    final AnnotationType annotationType;

    public AnnotationCreationInspectorFactory$6(final AnnotationCreationInspectorFactory factory, final AnnotationType annotationType) {
        this.factory = factory;
        this.annotationType = annotationType;
    }

    @Override
    public final void onLineEndTypePicked(@NonNull final LineEndTypePickerInspectorView view, @NonNull final LineEndType lineEndType) {
        // The pair is replaced whole, so the current second end type is read back first to keep
        // it; only the first changes.
        factory.controller.setAnnotationPair(lineEndType, factory.controller.getAnnotationPair().second);
    }
}
