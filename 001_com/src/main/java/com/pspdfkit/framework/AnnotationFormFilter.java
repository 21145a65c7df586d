/*
 * Filters widget annotations down to those that carry a form element. As a side effect, it records
 * each such element in the editor's map under the annotation's object number.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.utils.Optional;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Predicate;

/**
 * Accepts widget annotations that have a form element and records that element by annotation id.
 */
public final class AnnotationFormFilter implements Predicate<WidgetAnnotation> {

    final FormEditor editor;

    public AnnotationFormFilter(FormEditor editor) {

        this.editor = editor;
    }

    public final boolean test(@NonNull WidgetAnnotation annotation) throws Exception {
        Optional<FormElement> formElement = annotation.getFormElement();
        // Only present elements are recorded, so the map holds no empty entries. The same presence
        // check decides whether the annotation passes.
        if (formElement.isPresent()) {
            this.editor.elementsByAnnotationId.put(annotation.getObjectNumber(), formElement.get());
        }

        return formElement.isPresent();
    }
}
