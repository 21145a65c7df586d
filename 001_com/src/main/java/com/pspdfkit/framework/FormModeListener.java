/*
 * Declares the form callbacks that controllers call on the UI thread: element selection,
 * deselection and state change, a check whether an element may be selected, and the start, stop
 * and change of form editing. Because it extends FormManager, FormEditingController can return
 * this listener from getManager.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.ui.special_mode.controller.FormController;
import com.pspdfkit.ui.special_mode.manager.FormManager;

public interface FormModeListener extends FormManager {
    @UiThread
    void onFormElementSelected2(@NonNull FormElement formElement);

    @UiThread
    void onFormElementStateChanged(@NonNull FormElement formElement, boolean state);

    @UiThread
    void onFormElementDeselected2(@NonNull FormElement formElement);

    @UiThread
    boolean canSelectFormElement(@NonNull FormElement formElement);

    @UiThread
    void onFormEditingStarted(@NonNull FormController formController);

    @UiThread
    void onFormEditingStopped(@NonNull FormController formController);

    @UiThread
    void onFormEditingChanged(@NonNull FormController formController);
}
