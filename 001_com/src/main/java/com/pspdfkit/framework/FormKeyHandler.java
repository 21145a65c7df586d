/*
 * Maps hardware key presses to form-editing actions for the form element held in field, using the
 * FormController received through the editing-mode callbacks. isCommitKey reports whether a key
 * would commit, and handleKeyEvent carries out the matching action. Both do nothing while either
 * the controller or field is null, so editing mode must have been entered and field assigned
 * before any key is handled.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.pspdfkit.forms.CheckBoxFormElement;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.FormType;
import com.pspdfkit.forms.RadioButtonFormElement;
import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.ui.special_mode.controller.FormController;
import com.pspdfkit.ui.special_mode.manager.FormElementSpecialModeManager;

final class FormKeyHandler implements FormElementSpecialModeManager.FormElementEditingModeChangeListener {

    /**
     * Nothing in this class assigns this field, so it has to be set from elsewhere in the package.
     */
    @Nullable
    FormElement field;

    @Nullable private FormController controller;

    FormKeyHandler() {
        super();
    }

    final boolean isCommitKey(final int keyCode) {
        boolean isCommit = false;

        // Follows the same conditions as handleKeyEvent: Tab and Back always commit, Enter commits
        // a single-line text field but not a multi-line one, and non-text fields commit on Enter
        // or Space.
        if (controller != null && field != null) {
            // Regular commit keys, Tab and navigating back.
            isCommit |= (keyCode == KeyEvent.KEYCODE_TAB || keyCode == KeyEvent.KEYCODE_BACK);

            // Return for single-line text fields; return and space for all other fields.
            if (field.getType() == FormType.TEXT) {
                isCommit |= (keyCode == KeyEvent.KEYCODE_ENTER && !((TextFormElement)field).isMultiLine());
            } else {
                isCommit |= (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SPACE);
            }
        }

        return isCommit;
    }

    final boolean handleKeyEvent(final int keyCode, final KeyEvent event) {
        if (controller == null || field == null) {
            return false;
        }

        // Shift+Tab has to be checked before plain Tab, or it would move forward instead of
        // backward. The controller's return value decides whether the event counts as handled.
        if (keyCode == KeyEvent.KEYCODE_TAB && event.isShiftPressed()) {
            return controller.selectPreviousFormElement();
        } else if (keyCode == KeyEvent.KEYCODE_TAB) {
            return controller.selectNextFormElement();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            return controller.exitFormMode();
        }

        if (field.getType() == FormType.TEXT) {
            // Enter in a multi-line text field falls through to return false, so the key is not
            // consumed here.
            if (keyCode == KeyEvent.KEYCODE_ENTER && !((TextFormElement)field).isMultiLine()) {
                return controller.exitFormMode();
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                return controller.exitFormMode();
            } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
                // Space toggles a checkbox or selects a radio button and is consumed. For any
                // other non-text type it falls through to return false.
                switch (field.getType()) {
                    case CHECKBOX:
                        ((CheckBoxFormElement) field).toggle();
                        return true;
                    case RADIOBUTTON:
                        ((RadioButtonFormElement) field).select();
                        return true;
                }
            }
        }

        return false;
    }

    @Override
    public final void onEditingModeEntered(@NonNull final FormController formSpecialModeController) {
        this.controller = formSpecialModeController;
    }

    @Override
    public final void onEditingModeChanged(@NonNull final FormController formSpecialModeController) {
        this.controller = formSpecialModeController;
    }

    @Override
    public final void onEditingModeExited(@NonNull final FormController formSpecialModeController) {
        // Clearing the controller alone disables both key methods; field keeps its last value.
        this.controller = null;
    }
}
