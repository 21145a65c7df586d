package com.pspdfkit.forms;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.utils.Optional;

import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and changes the form of a document.
 */
public class FormProvider {

    @NonNull
    public List<FormElement> getFormElements() {
        throw new UnsupportedOperationException("pending");
    }

    @NonNull
    public List<FormField> getFormFields() {
        throw new UnsupportedOperationException("pending");
    }

    /**
     * @return The form element that the widget annotation shows, if any.
     */
    @NonNull
    public Optional<FormElement> getFormElement(@NonNull WidgetAnnotation annotation) {
        throw new UnsupportedOperationException("pending");
    }

    @NonNull
    public Single<Optional<FormElement>> getFormElementAsync(@NonNull final WidgetAnnotation annotation) {
        return Single.fromCallable(new Callable<Optional<FormElement>>() {
            @Override
            public Optional<FormElement> call() throws Exception {
                return getFormElement(annotation);
            }
        });
    }

    /**
     * @return Whether the form changed since the document was loaded or saved; this provider changes no field.
     */
    public boolean hasUnsavedChanges() {
        return false;
    }
}
