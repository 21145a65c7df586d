/*
 * Passes only widget annotations through the editor's form load chain; annotations of every other
 * type are dropped.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Predicate;

/**
 * Predicate that accepts only widget annotations.
 */
public final class WidgetAnnotationFilter implements Predicate<Annotation> {

    final FormEditor editor;

    public WidgetAnnotationFilter(FormEditor editor) {
        this.editor = editor;
    }

    /**
     * Widgets without a form element still pass here; AnnotationFormFilter removes them later.
     */
    public final boolean test(@NonNull Annotation annotation) throws Exception {
        return annotation.getType() == AnnotationType.WIDGET;
    }
}
