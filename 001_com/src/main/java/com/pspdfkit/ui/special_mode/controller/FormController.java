package com.pspdfkit.ui.special_mode.controller;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.ui.special_mode.manager.FormManager;

/**
 * Controls the editing of form elements while the form editing mode is active: moving between the elements of a
 * page, clearing the selected element's value and leaving the mode.
 */
public interface FormController {

    /**
     * @return The manager to register form listeners with.
     */
    @NonNull
    FormManager getManager();

    /**
     * @return The form element being edited, or {@code null} if none is.
     */
    @Nullable
    FormElement getSelectedFormElement();

    /**
     * Selects the previous editable element of the page.
     *
     * @return Whether there was one to select.
     */
    boolean selectPreviousFormElement();

    /**
     * Selects the next editable element of the page.
     *
     * @return Whether there was one to select.
     */
    boolean selectNextFormElement();

    /**
     * @return Whether the page has an editable element before the selected one.
     */
    boolean hasPreviousFormElement();

    /**
     * @return Whether the page has an editable element after the selected one.
     */
    boolean hasNextFormElement();

    /**
     * @return Whether the selected element holds a value that {@link #clearValue()} would clear.
     */
    boolean hasValue();

    /**
     * Clears the value of the selected element.
     *
     * @return Whether it held a value.
     */
    boolean clearValue();

    /**
     * Leaves the form editing mode.
     *
     * @return Whether an element was being edited.
     */
    boolean exitFormMode();
}
