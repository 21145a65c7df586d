package com.pspdfkit.forms;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;

/**
 * An element of a radio button field: one option of a group, of which one at most is selected.
 */
public class RadioButtonFormElement extends FormElement {

    private boolean selected;

    public RadioButtonFormElement(@NonNull String name, @NonNull WidgetAnnotation annotation) {
        super(name, annotation);
    }

    @NonNull
    @Override
    public FormType getType() {
        return FormType.RADIOBUTTON;
    }

    /**
     * Selects this option and deselects the other options of its field, found among the neighbouring elements of
     * the same field name.
     */
    public void select() {
        for (FormElement e = getPreviousElement(); e != null; e = e.getPreviousElement()) {
            deselectIfSibling(e);
        }
        for (FormElement e = getNextElement(); e != null; e = e.getNextElement()) {
            deselectIfSibling(e);
        }
        selected = true;
    }

    private void deselectIfSibling(@NonNull FormElement element) {
        if (element instanceof RadioButtonFormElement && element.getName().equals(getName())) {
            ((RadioButtonFormElement) element).selected = false;
        }
    }

    /**
     * @return Whether this option is selected.
     */
    public boolean isSelected() {
        return selected;
    }
}
