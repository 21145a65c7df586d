package com.pspdfkit.ui.special_mode.manager;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.ResizableAnnotationController;

/**
 * This interface exposes event registration methods for annotation selection, deselection and
 * updating.
 */
public interface AnnotationSpecialModeManager {

    /**
     * Listener interface for tracking annotation selection.
     */
    interface AnnotationSelectedListener {

        /**
         * Called before the annotation is selected.
         *
         * @param resizableAnnotationController The controller for the selected annotation.
         * @param annotation The annotation to be selected.
         * @param isCreated If {@code true} the annotation was just created.
         *
         * @return Flag indicating if the annotation should be selected.
         */
        boolean onPrepareAnnotationSelection(@NonNull final ResizableAnnotationController resizableAnnotationController, @NonNull final Annotation annotation, final boolean isCreated);

        /**
         * Called when annotation is selected.
         * @param annotation The selected annotation.
         * @param isCreated If {@code true} the annotation was just created.
         */
        void onAnnotationSelected(@NonNull final Annotation annotation, final boolean isCreated);
    }

    /**
     * Listener interface for tracking annotation deselection.
     */
    interface AnnotationDeselectedListener {

        /**
         * Called when an annotation is deselected.
         *
         * @param annotation The deselected annotation.
         * @param wasCancelled Whether the selection was cancelled.
         */
        void onAnnotationDeselected(@NonNull final Annotation annotation, final boolean wasCancelled);
    }

    /**
     * Listener interface for tracking annotation updates.
     */
    interface AnnotationUpdatedListener {

        /**
         * Called when the selected annotation has been updated.
         *
         * @param annotation The updated annotation.
         */
        void onCreationModeSettingsChanged(@NonNull final Annotation annotation);
    }

    /**
     * Listener interface for tracking changes of the annotation creation mode.
     */
    interface AnnotationCreationModeChangeListener {

        /**
         * Called when the annotation creation mode is entered.
         *
         * @param controller the annotation creation controller.
         */
        void onCreationModeEntered(@NonNull final AnnotationCreationController controller);

        /**
         * Called when the annotation creation mode has changed.
         *
         * @param controller the annotation creation controller.
         */
        void onCreationModeChanged(@NonNull final AnnotationCreationController controller);

        /**
         * Called when the annotation creation mode is exited.
         *
         * @param controller the annotation creation controller.
         */
        void onCreationModeExited(@NonNull final AnnotationCreationController controller);
    }

    /**
     * Listener interface for tracking changes in the settings of the annotation creation mode.
     */
    interface AnnotationCreationModeSettingsChangeListener {

        /**
         * Called when the settings of the creation mode have been changed.
         *
         * @param controller the annotation creation controller.
         */
        void onCreationModeSettingsChanged(@NonNull final AnnotationCreationController controller);
    }

    /**
     * Listener interface for tracking changes of the annotation editing mode.
     */
    interface AnnotationEditingModeChangeListener {

        /**
         * Called when the annotation editing mode is entered.
         *
         * @param controller The annotation editing mode controller.
         */
        void onEditingModeEntered(@NonNull final AnnotationEditingController controller);

        /**
         * Called when the annotation editing mode has changed.
         *
         * @param controller The annotation editing mode controller.
         */
        void onEditingModeChanged(@NonNull final AnnotationEditingController controller);

        /**
         * Called when the annotation editing mode is exited.
         *
         * @param controller The annotation editing mode controller.
         */
        void onEditingModeExited(@NonNull final AnnotationEditingController controller);
    }

    /**
     * Registers {@link AnnotationSelectedListener} object.
     *
     * @param annotationSelectedListener to listen for annotation selection changes.
     */
    void registerAnnotationSelectedListener(@NonNull final AnnotationSelectedListener annotationSelectedListener);

    /**
     * Unregisters {@link AnnotationSelectedListener} object.
     *
     * @param annotationSelectedListener same reference as the one previously registered.
     */
    void unregisterAnnotationSelectedListener(@NonNull final AnnotationSelectedListener annotationSelectedListener);

    /**
     * Registers {@link AnnotationDeselectedListener} object.
     *
     * @param annotationDeselectedListener to listen for annotation deselection changes.
     */
    void registerAnnotationDeselectedListener(@NonNull final AnnotationDeselectedListener annotationDeselectedListener);

    /**
     * Unregisters {@link AnnotationDeselectedListener} object.
     *
     * @param annotationDeselectedListener same reference as the one previously registered.
     */
    void unregisterAnnotationDeselectedListener(@NonNull final AnnotationDeselectedListener annotationDeselectedListener);

    /**
     * Registers {@link AnnotationUpdatedListener}.
     *
     * @param annotationUpdatedListener to listen for annotation updates.
     */
    void registerAnnotationUpdatedListener(@NonNull final AnnotationUpdatedListener annotationUpdatedListener);

    /**
     * Unregisters {@link AnnotationUpdatedListener} object.
     *
     * @param annotationUpdatedListener same reference as previously registered.
     */
    void unregisterAnnotationUpdatedListener(@NonNull final AnnotationUpdatedListener annotationUpdatedListener);

    /**
     * Registers a {@link AnnotationCreationModeChangeListener} object.
     *
     * @param annotationCreationModeChangeListener listener object to listen for annotation
     * creation mode changes
     */
    void registerAnnotationCreationModeChangeListener(@NonNull AnnotationCreationModeChangeListener annotationCreationModeChangeListener);

    /**
     * Unregisters a {@link AnnotationCreationModeChangeListener} registered object.
     *
     * @param annotationCreationModeChangeListener listener object that was previously registered.
     */
    void unregisterAnnotationCreationModeChangeListener(@NonNull AnnotationCreationModeChangeListener annotationCreationModeChangeListener);

    /**
     * Registers a {@link AnnotationCreationModeSettingsChangeListener} object.
     *
     * @param annotationCreationModeSettingsChangeListener listener object to listen for annotation
     * creation mode settings changes
     */
    void registerAnnotationCreationModeSettingsChangeListener(@NonNull AnnotationCreationModeSettingsChangeListener annotationCreationModeSettingsChangeListener);

    /**
     * Unregisters a {@link AnnotationCreationModeSettingsChangeListener} registered object.
     *
     * @param annotationCreationModeSettingsChangeListener listener object that was previously registered.
     */
    void unregisterAnnotationCreationModeSettingsChangeListener(@NonNull AnnotationCreationModeSettingsChangeListener annotationCreationModeSettingsChangeListener);

    /**
     * Registers a {@link AnnotationEditingModeChangeListener} object.
     *
     * @param annotationEditingModeChangeListener listener object to listen for annotation editing
     * mode changes.
     */
    void registerAnnotationEditingModeChangeListener(@NonNull AnnotationEditingModeChangeListener annotationEditingModeChangeListener);

    /**
     * Unregisters a {@link AnnotationEditingModeChangeListener} registered object.
     *
     * @param annotationEditingModeChangeListener listener object that was previously registered.
     */
    void unregisterAnnotationEditingModeChangeListener(@NonNull AnnotationEditingModeChangeListener annotationEditingModeChangeListener);
}
