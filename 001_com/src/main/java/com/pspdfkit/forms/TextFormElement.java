package com.pspdfkit.forms;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.WidgetAnnotation;

/**
 * An element of a text field: holds the text typed into it.
 */
public class TextFormElement extends FormElement {

    @NonNull private String text = "";

    private final boolean multiLine;

    public TextFormElement(@NonNull String name, @NonNull WidgetAnnotation annotation, boolean multiLine) {
        super(name, annotation);
        this.multiLine = multiLine;
    }

    @NonNull
    @Override
    public FormType getType() {
        return FormType.TEXT;
    }

    /**
     * @return The text of the field; empty when nothing is entered.
     */
    @NonNull
    public String getText() {
        return text;
    }

    /**
     * Sets the text of the field; {@code null} clears it.
     */
    public void setText(@Nullable String text) {
        this.text = text == null ? "" : text;
    }

    /**
     * @return Whether the field takes several lines, so that Enter starts a new line instead of committing.
     */
    public boolean isMultiLine() {
        return multiLine;
    }
}
