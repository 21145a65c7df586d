package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;

import com.pspdfkit.forms.TextFormElement;

/**
 * Writes what is typed into a text field's editor into the field's element, and tells the listener.
 */
public final class FormEditingHandler implements TextWatcher {

    /**
     * Told of the edits in a text field's editor.
     */
    public interface Listener extends FormElementView.Listener {

        /**
         * The selection of the editor changed to the given range of characters.
         */
        void onSelectionChanged(int start, int end);

        /**
         * The text of the field changed.
         */
        void onContentChanged();
    }

    @NonNull private final TextFormElement formElement;

    @NonNull private final Listener listener;

    public FormEditingHandler(@NonNull TextFormElement formElement, @NonNull Listener listener) {
        this.formElement = formElement;
        this.listener = listener;
    }

    /**
     * Only the final text matters, so these two callbacks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        final String text = s.toString();
        // Only a real change is written. Setting the text the element already holds, as when the
        // editor is filled from the element, reports no change.
        if (!text.equals(formElement.getText())) {
            formElement.setText(text);
            listener.onContentChanged();
        }
    }
}
