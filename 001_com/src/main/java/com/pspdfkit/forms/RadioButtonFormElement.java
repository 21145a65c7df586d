package com.pspdfkit.forms;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.framework.jni.NativeFormElement;

/**
 * An element of a radio button field: one option of a group, of which one at most is selected.
 */
public class RadioButtonFormElement extends FormElement {

    public RadioButtonFormElement(@NonNull String name, @NonNull WidgetAnnotation annotation, @NonNull NativeFormElement nativeFormElement) {
        super(name, annotation, nativeFormElement);
    }

    @NonNull
    @Override
    public FormType getType() {
        return FormType.RADIOBUTTON;
    }

    /**
     * Selects this option; the field holds one option, so the other options of its field are no longer selected.
     */
    public void select() {
        // The engine holds one value per field, so selecting this option also unselects the
        // others.
        getNativeFormElement().setSelected(true);
        onValueChanged();
        // Walks the whole form order in both directions, because options of one field need not sit
        // next to each other.
        for (FormElement e = getPreviousElement(); e != null; e = e.getPreviousElement()) {
            updateIfSibling(e);
        }
        for (FormElement e = getNextElement(); e != null; e = e.getNextElement()) {
            updateIfSibling(e);
        }
    }

    /** The other options of the field show the field's new value too. */
    private void updateIfSibling(@NonNull FormElement element) {
        // Only radio options with the same field name are redrawn. Elements not linked by
        // FormProvider have no neighbours, so only this one is redrawn.
        if (element instanceof RadioButtonFormElement && element.getName().equals(getName())) {
            element.onValueChanged();
        }
    }

    /**
     * @return Whether this option is selected.
     */
    public boolean isSelected() {
        return getNativeFormElement().isSelected();
    }
}
