package com.pspdfkit.ui.special_mode.controller;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.base.SpecialModeBaseController;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;

/**
 * API interface for the annotation editing mode.
 */
public interface AnnotationEditingController extends SpecialModeBaseController {
    /**
     * Exits the annotation editing mode.
     */
    void exitEditingMode();

    /**
     * Enters the annotation editing mode.
     */
    void enterEditingMode();

    /**
     * Returns true if the annotation editing feature is currently enabled.
     */
    boolean isEditingEnabled();

    /**
     * Get the {@link AnnotationSpecialModeManager} for use in annotation editing mode.
     *
     * @return the event manager that dispatches events for the current selected annotation.
     */
    @NonNull
    AnnotationSpecialModeManager getAnnotationManager();

    /**
     * Cancels the current editing.
     */
    void cancelEditing();

    /**
     * Returns the currently selected annotation (if any)
     */
    @Nullable
    Annotation getAnnotation();

    /**
     * Sets the toolbar options state.
     */
    void setOptionsState(@NonNull final ToolbarOptionsState state);

    /**
     * Commits the editing of the currently selected annotation.
     */
    void commitEditing();
}
