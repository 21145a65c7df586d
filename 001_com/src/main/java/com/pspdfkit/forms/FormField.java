package com.pspdfkit.forms;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A field of a form.
 */
public class FormField {

    @NonNull private final String name;

    /** The elements (widgets) of this field, in form order. */
    @NonNull private final List<FormElement> formElements;

    public FormField(@NonNull String name) {
        this(name, Collections.<FormElement>emptyList());
    }

    public FormField(@NonNull String name, @NonNull List<FormElement> formElements) {
        this.name = name;
        this.formElements = Collections.unmodifiableList(new ArrayList<>(formElements));
    }

    /**
     * @return The elements of this field.
     */
    @NonNull
    public List<FormElement> getFormElements() {
        return formElements;
    }

    /**
     * @return The first element of this field, or {@code null} if it has none.
     */
    @Nullable
    public FormElement getFormElement() {
        return formElements.isEmpty() ? null : formElements.get(0);
    }

    /**
     * Gives the field its default value, as a reset-form action does. Needs the values of form fields (forms issue:
     * main's FormField.reset replaces this).
     */
    public void reset() {
        throw new UnsupportedOperationException("pending");
    }

    @NonNull
    public String getName() {
        return name;
    }
}
