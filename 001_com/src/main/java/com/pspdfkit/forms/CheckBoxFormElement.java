package com.pspdfkit.forms;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.framework.jni.NativeFormElement;

/**
 * An element of a check box field: checked or not.
 */
public class CheckBoxFormElement extends FormElement {

    public CheckBoxFormElement(@NonNull String name, @NonNull WidgetAnnotation annotation, @NonNull NativeFormElement nativeFormElement) {
        super(name, annotation, nativeFormElement);
    }

    @NonNull
    @Override
    public FormType getType() {
        return FormType.CHECKBOX;
    }

    /**
     * @return Whether the box is checked.
     */
    public boolean isSelected() {
        return getNativeFormElement().isSelected();
    }

    /**
     * Checks the box if it is unchecked, and unchecks it otherwise.
     */
    public void toggle() {
        // Reads the current state, then writes its opposite. Listeners are told after the write,
        // so widgets draw the new state.
        getNativeFormElement().setSelected(!isSelected());
        onValueChanged();
    }

    /**
     * Unchecks the box.
     *
     * @return Whether the box was checked, so that this call changed it.
     */
    public boolean deselect() {
        final boolean wasSelected = isSelected();
        // No notification when the box is already unchecked, so widgets that did not change are
        // not redrawn.
        if (wasSelected) {
            getNativeFormElement().setSelected(false);
            onValueChanged();
        }
        return wasSelected;
    }
}
