package com.pspdfkit.forms;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of a list box field: the indexes of its selected options.
 */
public class ListBoxFormElement extends FormElement {

    @NonNull private List<Integer> selectedIndexes = new ArrayList<>();

    public ListBoxFormElement(@NonNull String name, @NonNull WidgetAnnotation annotation) {
        super(name, annotation);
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
        return new ArrayList<>(selectedIndexes);
    }

    /**
     * Selects the options of the given indexes, and no other.
     */
    public void setSelectedIndexes(@NonNull List<Integer> selectedIndexes) {
        this.selectedIndexes = new ArrayList<>(selectedIndexes);
    }
}
