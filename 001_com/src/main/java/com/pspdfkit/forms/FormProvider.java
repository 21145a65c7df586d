package com.pspdfkit.forms;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.framework.AnnotationSession;
import com.pspdfkit.framework.jni.NativeFormElement;
import com.pspdfkit.framework.jni.NativeFormManager;
import com.pspdfkit.utils.Optional;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Reads and changes the form of a document: the engine lists the elements of the document's form fields, each shown
 * on a page by one of the document's widget annotations.
 */
public class FormProvider {

    @NonNull private final AnnotationSession document;

    /** The elements, read from the engine once; {@code null} until then. */
    @Nullable private List<FormElement> formElements;

    /** The values of the elements when they were read or last saved, to tell unsaved changes. */
    @NonNull private final List<String> savedValues = new ArrayList<>();

    public FormProvider(@NonNull AnnotationSession document) {
        this.document = document;
    }

    @NonNull
    public synchronized List<FormElement> getFormElements() {
        // Elements are read once. Later calls return the same list, so links and saved values keep
        // referring to the same objects.
        if (formElements != null) {
            return formElements;
        }
        final List<FormElement> elements = new ArrayList<>();
        for (NativeFormElement nativeElement : NativeFormManager.create(document.nativeDocument).getFormElements()) {
            // Looks up the widget by page and annotation id. The engine's id is cast to int for
            // this lookup.
            final Optional<Annotation> widget = document.annotationProvider.getAnnotation(nativeElement.getPageIndex(), (int) nativeElement.getAnnotationId());
            // Elements whose widget is missing or is not a widget annotation are left out, so
            // every element kept has a widget.
            if (!widget.isPresent() || !(widget.get() instanceof WidgetAnnotation)) {
                continue;
            }
            final WidgetAnnotation annotation = (WidgetAnnotation) widget.get();
            final String name = nativeElement.getFullyQualifiedName();
            switch (nativeElement.getType()) {
                case TEXT:
                    elements.add(new TextFormElement(name, annotation, nativeElement));
                    break;
                case CHECKBOX:
                    elements.add(new CheckBoxFormElement(name, annotation, nativeElement));
                    break;
                case RADIOBUTTON:
                    elements.add(new RadioButtonFormElement(name, annotation, nativeElement));
                    break;
                case COMBOBOX:
                    elements.add(new ComboBoxFormElement(name, annotation, nativeElement));
                    break;
                case LISTBOX:
                    elements.add(new ListBoxFormElement(name, annotation, nativeElement));
                    break;
                default:
                    // Any other engine type becomes a plain element, whose getType reports
                    // PUSHBUTTON.
                    elements.add(new FormElement(name, annotation, nativeElement));
            }
        }
        // Links the elements in form order, for moving to the previous and next element.
        for (int i = 1; i < elements.size(); i++) {
            elements.get(i - 1).nextElement = elements.get(i);
            elements.get(i).previousElement = elements.get(i - 1);
        }
        // Must be set before saveChanges, because values() reads nothing while formElements is
        // null and the saved values would stay empty.
        formElements = elements;
        saveChanges();
        return elements;
    }

    /**
     * @return The fields of the form, in form order, each with its elements.
     */
    @NonNull
    public List<FormField> getFormFields() {
        // A linked map keeps fields in the order of their first element. Elements sharing a name,
        // such as radio options, form one field.
        final Map<String, List<FormElement>> byName = new LinkedHashMap<>();
        for (FormElement element : getFormElements()) {
            if (!byName.containsKey(element.getName())) {
                byName.put(element.getName(), new ArrayList<FormElement>());
            }
            byName.get(element.getName()).add(element);
        }
        final List<FormField> fields = new ArrayList<>(byName.size());
        for (Map.Entry<String, List<FormElement>> field : byName.entrySet()) {
            fields.add(new FormField(field.getKey(), field.getValue()));
        }
        return fields;
    }

    /**
     * @return The form element that the widget annotation shows, if any.
     */
    @NonNull
    public Optional<FormElement> getFormElement(@NonNull WidgetAnnotation annotation) {
        for (FormElement element : getFormElements()) {
            // Matched by object number and page, not by identity, so another instance for the same
            // widget also finds its element.
            if (element.getAnnotation().getObjectNumber() == annotation.getObjectNumber()
                    && element.getAnnotation().getPageIndex() == annotation.getPageIndex()) {
                return Optional.of(element);
            }
        }
        return Optional.empty();
    }

    @NonNull
    public Single<Optional<FormElement>> getFormElementAsync(@NonNull final WidgetAnnotation annotation) {
        // Deferred, so the elements are read on the subscribing thread; on first use this includes
        // reading them from the engine.
        return Single.fromCallable(new Callable<Optional<FormElement>>() {
            @Override
            public Optional<FormElement> call() throws Exception {
                return getFormElement(annotation);
            }
        });
    }

    /**
     * Called only from synchronized methods, hasUnsavedChanges and saveChanges, so it runs under
     * the provider's lock.
     */
    @NonNull
    private List<String> values() {
        final List<String> values = new ArrayList<>();
        // Empty before the elements are read, so nothing counts as changed then.
        if (formElements != null) {
            for (FormElement element : formElements) {
                values.add(element.getNativeFormElement().getValue());
            }
        }
        return values;
    }

    /**
     * @return Whether a value of the form changed since the form was read or saved.
     */
    public synchronized boolean hasUnsavedChanges() {
        // Compares values element by element, in order. A value changed and then changed back
        // counts as no change.
        return formElements != null && !values().equals(savedValues);
    }

    /**
     * Takes the present values as the saved ones; the document calls this when it writes them into its file.
     */
    public synchronized void saveChanges() {
        savedValues.clear();
        savedValues.addAll(values());
    }
}
