package com.pspdfkit.forms;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;

/**
 * An element of a form field, shown on a page by its widget annotation.
 */
public class FormElement {

    @NonNull private final String name;

    @NonNull private final WidgetAnnotation annotation;

    public FormElement(@NonNull String name, @NonNull WidgetAnnotation annotation) {
        this.name = name;
        this.annotation = annotation;
    }

    /**
     * @return The name of the form field of this element.
     */
    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public WidgetAnnotation getAnnotation() {
        return annotation;
    }
}
