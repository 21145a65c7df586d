package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Builds inspector views for the annotation creation tools, reading context, preferences and
 * defaults from the controller's fragment so the pickers' listeners can set the properties of the
 * next annotation on the controller.
 */
public final class AnnotationCreationInspectorFactory extends BaseInspectorFactory {

    @NonNull public final AnnotationCreationController controller;

    public AnnotationCreationInspectorFactory(@NonNull AnnotationCreationController controller) {
        // Arguments to super are evaluated before this.controller is set, so they must come from
        // the parameter, not the field.
        super(controller.getPdfFragment().getContext(),
                controller.getPdfFragment().getAnnotationPreferences(),
                controller.getPdfFragment().getAnnotationDefaults());
        this.controller = controller;
    }

    /**
     * True for tools that draw or place an annotation whose look the inspector sets. No tool, the
     * signature and the stamp tools (stamps, images, camera) take their look from their own
     * pickers.
     */
    public static boolean supportsTool(@NonNull AnnotationTool tool) {
        // Stamps are ruled out by annotation type, so every tool creating a stamp is left out,
        // including tools added later.
        return tool != AnnotationTool.NONE && tool != AnnotationTool.SIGNATURE && tool.getAnnotationType() != AnnotationType.STAMP;
    }

    /**
     * True when the tool is supported and the defaults offer at least one property for its
     * annotation type, meaning some inspector view could be built.
     */
    public final boolean canInspect(@NonNull AnnotationTool tool) {
        // Support is checked first; an unsupported tool is never looked up in the defaults.
        return supportsTool(tool) && hasAnyDefaultProperty(tool.getAnnotationType());
    }
}
