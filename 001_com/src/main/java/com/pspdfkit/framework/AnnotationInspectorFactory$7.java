/*
 * Listener for the line end picker: it reads the annotation's current pair of line end types,
 * replaces only the end type with the picked one, and on success enters editing mode and logs both
 * types as a line_ends event.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.inspector.views.LineEndTypePickerInspectorView;

public final class AnnotationInspectorFactory$7 implements LineEndTypePickerInspectorView.OnLineEndTypePickedListener {
    final Annotation annotation;
    final AnnotationInspectorFactory factory;

    public AnnotationInspectorFactory$7(final AnnotationInspectorFactory factory, final Annotation annotation) {
        this.factory = factory;
        this.annotation = annotation;
    }

    @Override
    public final void onLineEndTypePicked(@NonNull final LineEndTypePickerInspectorView view, @NonNull final LineEndType lineEndType) {
        final Pair<LineEndType, LineEndType> lineEndpoints = AnnotationHelper.getLineEndpoints(this.annotation);
        // Nothing happens when the annotation has no line endpoints or when setLineEndpoints
        // reports no change. For example, a pair (A, B) with C picked becomes (A, C) and is logged
        // as A,C.
        if (lineEndpoints != null && AnnotationHelper.setLineEndpoints(this.annotation, (LineEndType)lineEndpoints.first, lineEndType)) {
            this.factory.controller.enterEditingMode();
            Analytics.getClient().event("change_property_in_inspector").addAnnotationData(this.annotation).addString("action", "line_ends").addString("value", String.format("%s,%s", ((LineEndType)lineEndpoints.first).name(), lineEndType.name())).send();
        }
    }
}
