package com.pspdfkit.forms;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.framework.jni.NativeFormElement;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of a list box field: the indexes of its selected options.
 */
public class ListBoxFormElement extends FormElement {

    public ListBoxFormElement(@NonNull String name, @NonNull WidgetAnnotation annotation, @NonNull NativeFormElement nativeFormElement) {
        super(name, annotation, nativeFormElement);
    }

    /**
     * @return The options of the field, as shown.
     */
    @NonNull
    public List<String> getOptions() {
        return getNativeFormElement().getOptions();
    }

    @NonNull
    @Override
    public FormType getType() {
        return FormType.LISTBOX;
    }

    /**
     * @return A copy of the indexes of the selected options; empty when none is selected.
     */
    @NonNull
    public List<Integer> getSelectedIndexes() {
        return getNativeFormElement().getSelectedIndexes();
    }

    /**
     * Selects the options of the given indexes, and no other.
     *
     * @throws IllegalArgumentException if an index is not one of an option; the selection stays as it was.
     */
    public void setSelectedIndexes(@NonNull List<Integer> selectedIndexes) {
        // Checks every index before writing, so the engine gets nothing unless all are valid.
        // Duplicate indexes pass the check.
        for (int index : selectedIndexes) {
            // With 3 options, indexes 0 to 2 pass and 3 throws.
            if (index < 0 || index >= getOptions().size()) {
                throw new IllegalArgumentException("No option has the index " + index + ".");
            }
        }
        // Passes a copy, so the engine never holds the caller's list.
        getNativeFormElement().setSelectedIndexes(new ArrayList<>(selectedIndexes));
        onValueChanged();
    }
}
