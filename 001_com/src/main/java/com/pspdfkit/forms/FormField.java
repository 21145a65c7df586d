package com.pspdfkit.forms;

import android.support.annotation.NonNull;

/**
 * A field of a form.
 */
public class FormField {

    @NonNull private final String name;

    public FormField(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }
}
