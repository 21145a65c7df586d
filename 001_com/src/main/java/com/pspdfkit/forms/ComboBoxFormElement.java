package com.pspdfkit.forms;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.framework.jni.NativeFormElement;

/**
 * An element of a combo box field: a list of options, of which one may be selected, or a text of the user's own.
 */
public class ComboBoxFormElement extends ListBoxFormElement {

    public ComboBoxFormElement(@NonNull String name, @NonNull WidgetAnnotation annotation, @NonNull NativeFormElement nativeFormElement) {
        super(name, annotation, nativeFormElement);
    }

    @NonNull
    @Override
    public FormType getType() {
        return FormType.COMBOBOX;
    }

    /**
     * Sets a text of the user's own in place of an option; {@code null} removes it.
     */
    public void setCustomText(@Nullable String customText) {
        // An empty value stands for no custom text, so null is stored as empty.
        getNativeFormElement().setValue(customText == null ? "" : customText);
        onValueChanged();
    }

    /**
     * @return Whether a text of the user's own is set.
     */
    public boolean isCustomTextSet() {
        final String value = getNativeFormElement().getValue();
        // A value equal to an option counts as a selected option, not custom text. An empty value
        // counts as no text at all.
        return !value.isEmpty() && !getOptions().contains(value);
    }
}
