package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Action that resets form fields to specified default values.
 *
 */
public final class ResetFormAction extends FormAction {
    /**
     * True when the named fields are left out instead of reset.
     */
    private final boolean excludeFormFields;
    /**
     * The names passed to the base class, kept here for equals and hashCode.
     */
    @NonNull
    private final List<String> formFields;

    /**
     * @param formFields         - list of names of form fields
     * @param excludeFormFields  - <code>true</code> if should exclude form fields
     * @param subActions         - list of sub actions
     */
    public ResetFormAction(@NonNull List<String> formFields,
                           boolean excludeFormFields,
                           @Nullable List<Action> subActions) {
        // The base class uses the names here and consults isExcluding() when selecting fields.
        super(formFields, subActions);
        this.excludeFormFields = excludeFormFields;
        this.formFields = formFields;
    }

    /**
     * Makes the base field selection follow the constructor flag.
     */
    @Override
    protected final boolean isExcluding() {
        return excludeFormFields;
    }

    @NonNull
    @Override
    public final ActionType getType() {
        return ActionType.RESET_FORM;
    }

    /**
     * The field names and the exclusion flag are compared here; sub-actions and the cache are ignored.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResetFormAction that = (ResetFormAction) o;

        if (excludeFormFields != that.excludeFormFields) return false;
        return formFields.equals(that.formFields);
    }

    @Override
    public final int hashCode() {
        // The names and the flag feed the hash, consistent with equals.
        return 31 * formFields.hashCode() + (excludeFormFields ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "ResetFormAction{" +
                "excludeFormFields=" + excludeFormFields +
                "} " + super.toString();
    }
}
