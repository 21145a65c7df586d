package com.pspdfkit.framework;

import com.pspdfkit.annotations.LineEndType;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.inspector.views.LineEndTypePickerInspectorView;

/**
 * Picker for the line end: keeps the controller's current first end type and replaces the second
 * one.
 */
public final class AnnotationCreationInspectorFactory$7 implements LineEndTypePickerInspectorView.OnLineEndTypePickedListener {
    final AnnotationCreationInspectorFactory factory;
    final AnnotationType annotationType;

    public AnnotationCreationInspectorFactory$7(final AnnotationCreationInspectorFactory factory, final AnnotationType annotationType) {
        this.factory = factory;
        this.annotationType = annotationType;
    }

    @Override
    public final void onLineEndTypePicked(@NonNull final LineEndTypePickerInspectorView view, @NonNull final LineEndType lineEndType) {
        // The pair is replaced whole, so the current first end type is read back first to keep it;
        // only the second changes.
        factory.controller.setAnnotationPair(factory.controller.getAnnotationPair().first, lineEndType);
    }
}
