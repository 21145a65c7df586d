package com.pspdfkit.ui.special_mode.manager;

import android.support.annotation.NonNull;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.ui.special_mode.controller.FormController;

/**
 * This interface exposes event registration methods for form element selection, deselection and
 * updating.
 */
public interface FormElementSpecialModeManager {

    /**
     * Listener interface for tracking when a form element is selected.
     */
    interface FormElementSelectedListener {

        /**
        * Called when a form element is selected.
        *
        * @param formElement The selected form element.
        */
        void onFormElementSelected(@NonNull final FormElement formElement);
    }

    /**
     * Listener interface for tracking form element deselection events.
     */
    interface FormElementDeselectedListener {

        /**
         * Called when a form element is deselected.
         *
         * @param formElement The last selected form element.
         */
        void onFormElementDeselected(@NonNull final FormElement formElement, boolean formElementChanged);
    }

    /**
     * Listener interface for tracking form element change events.
     */
    interface FormElementUpdatedListener {

        /**
         * Called when a form element has been updated.
         *
         * @param formElement The updated form element.
         */
        void onFormElementUpdated(@NonNull final FormElement formElement);
    }

    /**
     * Listener interface for tracking changes in the current form editing mode.
     */
    interface FormElementEditingModeChangeListener {

        /**
         * Called when the form editing mode has been entered.
         *
         * @param controller The form element mode controller.
         */
        void onEditingModeEntered(@NonNull final FormController controller);

        /**
         * Called when the form editing mode has changed.
         *
         * @param controller The form element mode controller.
         */
        void onEditingModeChanged(@NonNull final FormController controller);

        /**
         * Called after the form element editing mode has been exited.
         */
        void onEditingModeExited(@NonNull final FormController controller);
    }

    /**
     * Listener interface for tracking clicks on form elements.
     */
    interface FormElementClickedListener {

        /**
         * Called when the user clicks on a form element.
         *
         * @param formElement The form element that the user clicked on.
         */
        boolean onFormElementClicked(@NonNull final FormElement formElement);
    }

    /**
     * Registers {@link FormElementSelectedListener} object.
     *
     * @param listener To notify of selection events.
     */
    void registerFormElementSelectedListener(@NonNull final FormElementSelectedListener listener);

    /**
     * Unregisters {@link FormElementSelectedListener} object.
     *
     * @param listener Registered instance used to notify of form element selection.
     */
    void unregisterFormElementSelectedListener(@NonNull final FormElementSelectedListener listener);

    /**
     * Registers {@link FormElementDeselectedListener} object.
     *
     * @param listener To notify on formElement deselection.
     */
    void registerFormElementDeselectedListener(@NonNull final FormElementDeselectedListener listener);

    /**
     * Unregisters {@link FormElementDeselectedListener} object.
     *
     * @param listener same reference as the one previously registered.
     */
    void unregisterFormElementDeselectedListener(@NonNull final FormElementDeselectedListener listener);

    /**
     * Registers {@link FormElementUpdatedListener}.
     *
     * @param listener Listens for form element state updates.
     */
    void registerFormElementUpdatedListener(@NonNull final FormElementUpdatedListener listener);

    /**
     * Unregisters {@link FormElementUpdatedListener} object.
     *
     * @param listener Registered instance used to notify of form element updates.
     */
    void unregisterFormElementUpdatedListener(@NonNull final FormElementUpdatedListener listener);

    /**
     * Registers {@link FormElementEditingModeChangeListener}.
     *
     * @param listener To listen for form element mode changes.
     */
    void registerFormElementEditingModeChangeListener(@NonNull final FormElementEditingModeChangeListener listener);

    /**
     * Unregisters {@link FormElementEditingModeChangeListener} object.
     *
     * @param listener Previously registered listener object.
     */
    void unregisterFormElementEditingModeChangeListener(@NonNull final FormElementEditingModeChangeListener listener);

    /**
     * Registers {@link FormElementClickedListener}.
     *
     * @param listener Listener for form element clicks.
     */
    void registerFormElementClickedListener(@NonNull final FormElementClickedListener listener);

    /**
     * Unregisters {@link FormElementClickedListener} object.
     *
     * @param listener Previously registered listener object.
     */
    void unregisterFormElementClickedListener(@NonNull final FormElementClickedListener listener);
}
