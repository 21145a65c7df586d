/*
 * Logs a failed form-field lookup for a reset-form action under the resolver's tag; no field is
 * reset in that case.
 */
package com.pspdfkit.framework;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

final class FormResetErrorConsumer implements Consumer<Throwable> {
    final ActionResolver actionResolver;

    FormResetErrorConsumer(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;
    }

    public final void accept(@NonNull Throwable throwable) throws Exception {
        Logger.error("PSPDFKit.ActionResolver", throwable, "Error while resetting form fields.");
    }
}
