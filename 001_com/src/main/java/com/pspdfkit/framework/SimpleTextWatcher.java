package com.pspdfkit.framework;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A {@link TextWatcher} that only needs {@link #onTextChanged(CharSequence, int, int, int)}.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
