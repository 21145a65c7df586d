package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Tells which annotation tools a configuration offers: a tool creates annotations, so it needs annotation editing
 * in the configuration and in the licence; a configuration listing no tools offers them all.
 */
public final class AnnotationToolPolicy {

    /**
     * All three checks must hold. An empty list of enabled tools means no restriction, not that no
     * tool is offered.
     */
    public boolean isEnabled(@NonNull PdfConfiguration configuration, @NonNull AnnotationTool tool) {
        // The licence is only asked when the configuration allows editing, because the checks
        // short-circuit.
        return configuration.isAnnotationEditingEnabled()
                && Analytics.getLicenseChecker().isAnnotationEditingSupported()
                && (configuration.getEnabledAnnotationTools().isEmpty() || configuration.getEnabledAnnotationTools().contains(tool));
    }
}
