/*
 * No-op selection listener: onPrepareAnnotationSelection approves every annotation and
 * onAnnotationSelected does nothing, so a subclass can override only the callback it needs.
 */
package com.pspdfkit.ui.special_mode.manager;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.ResizableAnnotationController;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager.AnnotationSelectedListener;

/**
 * Default implementation of {@link AnnotationSelectedListener}.
 */
public class DefaultAnnotationSelectedListener implements AnnotationSelectedListener {
    /**
     * Empty method.
     * {@inheritDoc}
     */
    @Override public void onAnnotationSelected(@NonNull Annotation drawable, boolean wasCreated) {
    }

    /**
     * Returns true.
     * {@inheritDoc}
     */
    @Override public boolean onPrepareAnnotationSelection(@NonNull ResizableAnnotationController controller, @NonNull Annotation drawable, boolean wasCreated) {
        // Returning true lets selection go ahead for every annotation, newly created or not.
        return true;
    }
}
