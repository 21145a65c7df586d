/*
 * Resets each form field returned by a reset-form action's lookup; ActionResolver subscribes it on
 * the main thread, and an empty list resets nothing.
 */
package com.pspdfkit.framework;

import com.pspdfkit.forms.FormField;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

final class FormResetConsumer implements Consumer<List<FormField>> {
    final ActionResolver actionResolver;

    FormResetConsumer(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;
    }

    public final void accept(@NonNull List<FormField> formFields) throws Exception {
        for (FormField r : formFields) {
            r.reset();
        }
    }
}
