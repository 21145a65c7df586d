package com.pspdfkit.forms;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;

/**
 * An element of a check box field: checked or not.
 */
public class CheckBoxFormElement extends FormElement {

    private boolean selected;

    public CheckBoxFormElement(@NonNull String name, @NonNull WidgetAnnotation annotation) {
        super(name, annotation);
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
        return selected;
    }

    /**
     * Checks the box if it is unchecked, and unchecks it otherwise.
     */
    public void toggle() {
        selected = !selected;
    }

    /**
     * Unchecks the box.
     *
     * @return Whether the box was checked, so that this call changed it.
     */
    public boolean deselect() {
        final boolean wasSelected = selected;
        selected = false;
        return wasSelected;
    }
}
