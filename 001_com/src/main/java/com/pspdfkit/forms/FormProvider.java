package com.pspdfkit.forms;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.framework.AnnotationSession;
import com.pspdfkit.utils.Optional;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Reads and changes the form of a document: its elements are the document's widget annotations, each showing the
 * field of the widget's name.
 */
public class FormProvider {

    @NonNull private final AnnotationSession document;

    public FormProvider(@NonNull AnnotationSession document) {
        this.document = document;
    }

    @NonNull
    public List<FormElement> getFormElements() {
        final List<FormElement> elements = new ArrayList<>();
        for (int pageIndex = 0; pageIndex < document.getPageCount(); pageIndex++) {
            for (Annotation annotation : document.annotationProvider.getAnnotations(pageIndex)) {
                if (annotation instanceof WidgetAnnotation && annotation.getName() != null) {
                    elements.add(new FormElement(annotation.getName(), (WidgetAnnotation) annotation));
                }
            }
        }
        // Links the elements in document order, for moving to the previous and next element.
        for (int i = 1; i < elements.size(); i++) {
            elements.get(i - 1).nextElement = elements.get(i);
            elements.get(i).previousElement = elements.get(i - 1);
        }
        return elements;
    }

    @NonNull
    public List<FormField> getFormFields() {
        final Set<String> names = new LinkedHashSet<>();
        for (FormElement element : getFormElements()) {
            names.add(element.getName());
        }
        final List<FormField> fields = new ArrayList<>(names.size());
        for (String name : names) {
            fields.add(new FormField(name));
        }
        return fields;
    }

    /**
     * @return The form element that the widget annotation shows, if any.
     */
    @NonNull
    public Optional<FormElement> getFormElement(@NonNull WidgetAnnotation annotation) {
        for (FormElement element : getFormElements()) {
            if (element.getAnnotation().getObjectNumber() == annotation.getObjectNumber()
                    && element.getAnnotation().getPageIndex() == annotation.getPageIndex()) {
                return Optional.of(element);
            }
        }
        return Optional.empty();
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
