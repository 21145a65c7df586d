/*
 * Adds to SpecialModeHandler the requirement that each page handler report its AnnotationTool.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public interface PageModeHandler extends SpecialModeHandler {
    @NonNull
    AnnotationTool getSpecialMode();
}
