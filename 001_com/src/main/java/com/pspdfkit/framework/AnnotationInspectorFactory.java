/*
 * Inspector factory bound to an annotation editing controller. It takes its context, preferences
 * and defaults from the controller's PDF fragment, and accepts an annotation when its type
 * supports any default property.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;

public final class AnnotationInspectorFactory extends BaseInspectorFactory {

    /**
     * Read by the picker listeners so they can enter editing mode after a change.
     */
    @NonNull final AnnotationEditingController controller;

    public AnnotationInspectorFactory(@NonNull AnnotationEditingController controller) {
        super(controller.getPdfFragment().getContext(),
                controller.getPdfFragment().getAnnotationPreferences(),
                controller.getPdfFragment().getAnnotationDefaults());
        this.controller = controller;
    }

    public final boolean supportsAnnotation(@NonNull Annotation annotation) {
        return hasAnyDefaultProperty(annotation.getType());
    }

}
