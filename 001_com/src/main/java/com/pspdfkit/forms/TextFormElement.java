package com.pspdfkit.forms;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.framework.jni.NativeFormElement;

/**
 * An element of a text field: holds the text typed into it.
 */
public class TextFormElement extends FormElement {

    public TextFormElement(@NonNull String name, @NonNull WidgetAnnotation annotation, @NonNull NativeFormElement nativeFormElement) {
        super(name, annotation, nativeFormElement);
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
        return getNativeFormElement().getValue();
    }

    /**
     * Sets the text of the field; {@code null} clears it.
     *
     * @throws IllegalArgumentException if the text is longer than the field's maximum length; the field keeps its text.
     */
    public void setText(@Nullable String text) {
        // Null is stored as empty text, which is what getText returns for an empty field.
        final String value = text == null ? "" : text;
        // A negative maximum means no limit. With a maximum of 5, "abcdef" (6 characters) throws
        // and "abcde" is set.
        if (getMaxLength() >= 0 && value.length() > getMaxLength()) {
            throw new IllegalArgumentException("The text is longer than the field's maximum length of " + getMaxLength() + ".");
        }
        // Skips the engine write and the redraw when the text is unchanged.
        if (!value.equals(getText())) {
            getNativeFormElement().setValue(value);
            onValueChanged();
        }
    }

    /**
     * @return The number of characters the field takes at most, or -1 if the field sets no maximum.
     */
    public int getMaxLength() {
        return getNativeFormElement().getMaxLength();
    }

    /**
     * @return Whether the field takes several lines, so that Enter starts a new line instead of committing.
     */
    public boolean isMultiLine() {
        return getNativeFormElement().isMultiLine();
    }
}
