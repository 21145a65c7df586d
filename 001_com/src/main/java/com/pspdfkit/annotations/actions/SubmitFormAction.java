package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.FormField;

import io.reactivex.Observable;

import java.util.List;

/**
 * Action that sends data to a URI.
 *
 */
public final class SubmitFormAction extends FormAction {
    @Nullable
    private final String uri;
    /**
     * Bit 0 selects exclusion; the other bits are stored and compared but not read here.
     */
    private final long flags;

    /**
     * @param uri            the uri to be resolved when the action is triggered
     * @param fieldsNames    - list of names of form fields
     * @param flags          - submit flags; bit 0 set means the named fields are excluded
     * @param subActions     - list of sub actions
     */
    public SubmitFormAction(@Nullable String uri, @NonNull List<String> fieldsNames, long flags, List<Action> subActions) {
        super(fieldsNames, subActions);
        this.flags = flags;
        this.uri = uri;
    }

    @Override
    protected final boolean isExcluding() {
        // Tests bit 0 only. For example, flags 1 or 3 exclude the named fields, while 0 or 2
        // include them.
        return (flags & (long) (1 << 0)) != 0;
    }

    /**
     * Returns the uri the data is submitted to.
     *
     * @return The actions uri string, may be <code>null</code>.
     */
    @Nullable
    public final String getUri() {
        return uri;
    }

    @NonNull
    @Override
    public final ActionType getType() {
        return ActionType.SUBMIT_FORM;
    }

    @NonNull
    @Override
    public final Observable<List<FormField>> getFormFields(@NonNull PdfDocument document) {
        return super.getFormFields(document);
    }

    /**
     * Compares flags and URI; field names and sub-actions are not part of equality.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubmitFormAction that = (SubmitFormAction) o;

        if (flags != that.flags) return false;
        return uri != null ? uri.equals(that.uri) : that.uri == null;

    }

    @Override
    public final int hashCode() {
        int result = 0;
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        // Folds the 64-bit flags into an int by XOR-ing the high half into the low half, the same
        // way Long.hashCode does.
        result = 31 * result + (int) (flags ^ (flags >>> 32));
        return result;
    }

    @Override
    public final String toString() {
        return "SubmitFormAction{" +
                "uri='" + uri + '\'' +
                ", flags=" + flags +
                "} " + super.toString();
    }
}
