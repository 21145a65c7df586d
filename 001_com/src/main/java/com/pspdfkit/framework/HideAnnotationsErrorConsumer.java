/*
 * Logs a failed lookup of a hide action's target annotations under the resolver's tag; no flags
 * change in that case.
 */
package com.pspdfkit.framework;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

final class HideAnnotationsErrorConsumer implements Consumer<Throwable> {
    final ActionResolver actionResolver;

    HideAnnotationsErrorConsumer(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;
    }

    public final void accept(@NonNull Throwable throwable) throws Exception {
        Logger.logError("PSPDFKit.ActionResolver", throwable, "Error while executing hide action.");
    }
}
