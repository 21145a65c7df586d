package com.pspdfkit.forms;

import android.support.annotation.NonNull;

import android.support.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationFlag;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.framework.jni.NativeFormElement;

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

    /**
     * @return This element for the engine, by its widget.
     */
    @NonNull
    public NativeFormElement getNativeFormElement() {
        return new NativeFormElement(annotation.toNativeAnnotation());
    }

    /**
     * The neighbours of this element in the document's form order; set by {@link FormProvider} when it reads the
     * elements.
     */
    @Nullable FormElement previousElement;
    @Nullable FormElement nextElement;

    /**
     * @return The type of this element's field. An element whose field kind the document does not tell is a push
     * button: it holds no value and only runs its widget's action.
     */
    @NonNull
    public FormType getType() {
        return FormType.PUSHBUTTON;
    }

    /**
     * @return Whether the element may not be changed: its widget is marked read-only.
     */
    public boolean isReadOnly() {
        return annotation.hasFlag(AnnotationFlag.READONLY);
    }

    /**
     * @return The element before this one in the document's form order, or {@code null} for the first one.
     */
    @Nullable
    public FormElement getPreviousElement() {
        return previousElement;
    }

    /**
     * @return The element after this one in the document's form order, or {@code null} for the last one.
     */
    @Nullable
    public FormElement getNextElement() {
        return nextElement;
    }
}
