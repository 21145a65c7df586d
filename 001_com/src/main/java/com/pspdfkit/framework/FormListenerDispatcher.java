/*
 * Collects form element listeners into five separate lists and passes form events on to them.
 * Register and unregister calls only add to or remove from the matching list. Each event method
 * first checks for the main thread through ThreadHelper, then walks one list in order. The editing
 * mode list serves three events (started, stopped and changed). The clicked list answers a yes or
 * no question, where the first listener that returns true decides. The list an event reaches is
 * set by the loop in its method, so onFormElementDeselected2, for example, reaches the updated
 * listeners.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.ui.special_mode.controller.FormController;
import com.pspdfkit.ui.special_mode.manager.FormElementSpecialModeManager.FormElementClickedListener;
import com.pspdfkit.ui.special_mode.manager.FormElementSpecialModeManager.FormElementDeselectedListener;
import com.pspdfkit.ui.special_mode.manager.FormElementSpecialModeManager.FormElementEditingModeChangeListener;
import com.pspdfkit.ui.special_mode.manager.FormElementSpecialModeManager.FormElementSelectedListener;
import com.pspdfkit.ui.special_mode.manager.FormElementSpecialModeManager.FormElementUpdatedListener;

public final class FormListenerDispatcher implements FormModeListener {
    @NonNull
    private final ObservableList<FormElementSelectedListener> selectedListeners = new ObservableList<>();
    @NonNull
    private final ObservableList<FormElementDeselectedListener> deselectedListeners = new ObservableList<>();
    @NonNull
    private final ObservableList<FormElementUpdatedListener> updatedListeners = new ObservableList<>();
    @NonNull
    private final ObservableList<FormElementEditingModeChangeListener> editingModeListeners = new ObservableList<>();
    @NonNull
    private final ObservableList<FormElementClickedListener> clickedListeners = new ObservableList<>();

    @Override
    public final void registerFormElementSelectedListener(@NonNull FormElementSelectedListener formElementSelectedListener) {
        this.selectedListeners.add(formElementSelectedListener);
    }

    @Override
    public final void unregisterFormElementSelectedListener(@NonNull FormElementSelectedListener formElementSelectedListener) {
        this.selectedListeners.remove(formElementSelectedListener);
    }

    @Override
    public final void registerFormElementDeselectedListener(@NonNull FormElementDeselectedListener formElementDeselectedListener) {
        this.deselectedListeners.add(formElementDeselectedListener);
    }

    @Override
    public final void unregisterFormElementDeselectedListener(@NonNull FormElementDeselectedListener formElementDeselectedListener) {
        this.deselectedListeners.remove(formElementDeselectedListener);
    }

    @Override
    public final void registerFormElementUpdatedListener(@NonNull FormElementUpdatedListener formElementUpdatedListener) {
        this.updatedListeners.add(formElementUpdatedListener);
    }

    @Override
    public final void unregisterFormElementUpdatedListener(@NonNull FormElementUpdatedListener formElementUpdatedListener) {
        this.updatedListeners.remove(formElementUpdatedListener);
    }

    @Override
    public final void registerFormElementEditingModeChangeListener(@NonNull FormElementEditingModeChangeListener formElementEditingModeChangeListener) {
        this.editingModeListeners.add(formElementEditingModeChangeListener);
    }

    @Override
    public final void unregisterFormElementEditingModeChangeListener(@NonNull FormElementEditingModeChangeListener formElementEditingModeChangeListener) {
        this.editingModeListeners.remove(formElementEditingModeChangeListener);
    }

    @Override
    public final void registerFormElementClickedListener(@NonNull FormElementClickedListener formElementClickedListener) {
        this.clickedListeners.add(formElementClickedListener);
    }

    @Override
    public final void unregisterFormElementClickedListener(@NonNull FormElementClickedListener formElementClickedListener) {
        this.clickedListeners.remove(formElementClickedListener);
    }

    /**
     * Passes the element to every selected listener in registration order.
     */
    @Override
    public final void onFormElementSelected2(@NonNull FormElement formElement) {
        ThreadHelper.assertMainThread("Form listeners touched on non ui thread.");
        for (FormElementSelectedListener listener : this.selectedListeners) {
            listener.onFormElementSelected(formElement);
        }
    }

    /**
     * Passes the element and the reselected flag unchanged to every deselected listener.
     */
    @Override
    public final void onFormElementStateChanged(@NonNull FormElement formElement, boolean reselected) {
        ThreadHelper.assertMainThread("Form listeners touched on non ui thread.");
        for (FormElementDeselectedListener listener : this.deselectedListeners) {
            listener.onFormElementDeselected(formElement, reselected);
        }
    }

    /**
     * Tells each updated listener about the element; the deselected listeners are not called here.
     */
    @Override
    public final void onFormElementDeselected2(@NonNull FormElement formElement) {
        ThreadHelper.assertMainThread("Form listeners touched on non ui thread.");
        for (FormElementUpdatedListener listener : this.updatedListeners) {
            listener.onFormElementUpdated(formElement);
        }
    }

    /**
     * Returns true as soon as one clicked listener returns true, and the remaining listeners are
     * then not called. With no listeners, or when all of them return false, the result is false.
     * Example: with listeners A returning false, B returning true, and C, only A and B are called,
     * C is skipped, and the result is true.
     */
    @Override
    public final boolean canSelectFormElement(@NonNull FormElement formElement) {
        ThreadHelper.assertMainThread("Form listeners touched on non ui thread.");
        for (FormElementClickedListener listener : this.clickedListeners) {
            if (listener.onFormElementClicked(formElement)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls onEditingModeEntered on every editing mode listener with the same controller.
     */
    @Override
    public final void onFormEditingStarted(@NonNull FormController formController) {
        ThreadHelper.assertMainThread("Form listeners touched on non ui thread.");
        for (FormElementEditingModeChangeListener formElementEditingModeChangeListener : this.editingModeListeners) {
            formElementEditingModeChangeListener.onEditingModeEntered(formController);
        }
    }

    /**
     * Calls onEditingModeExited on the same list used for the started and changed events.
     */
    @Override
    public final void onFormEditingStopped(@NonNull FormController formController) {
        ThreadHelper.assertMainThread("Form listeners touched on non ui thread.");
        for (FormElementEditingModeChangeListener formElementEditingModeChangeListener : this.editingModeListeners) {
            formElementEditingModeChangeListener.onEditingModeExited(formController);
        }
    }

    /**
     * Calls onEditingModeChanged on every editing mode listener; it neither adds nor removes
     * listeners.
     */
    @Override
    public final void onFormEditingChanged(@NonNull FormController formController) {
        ThreadHelper.assertMainThread("Form listeners touched on non ui thread.");
        for (FormElementEditingModeChangeListener formElementEditingModeChangeListener : this.editingModeListeners) {
            formElementEditingModeChangeListener.onEditingModeChanged(formController);
        }
    }
}
