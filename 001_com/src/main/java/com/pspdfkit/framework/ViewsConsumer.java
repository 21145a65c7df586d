package com.pspdfkit.framework;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * This consumer is to be used when the views tree is empty and needs to be filled
 * before a callback is executed.
 */
final class ViewsConsumer implements Consumer<Integer> {

    /** The main coordinator class. */
    final PdfFragmentViewCoordinator coordinator;
    /** Callback to be used when the views are ready. */
    final PdfFragmentViewCoordinator.ViewsCallback callback;

    /**
     * Pass coordinator to get the view tree from and
     * the callback to run after the views are ready.
     */
    ViewsConsumer(PdfFragmentViewCoordinator coordinator, PdfFragmentViewCoordinator.ViewsCallback callback) {
        this.coordinator = coordinator;
        this.callback = callback;
    }

    @Override public final void accept(@NonNull Integer __) throws Exception {
        // A layout pass can happen before the views field is set; in that case the callback is
        // silently dropped and not retried.
        if (coordinator.views != null) { // The views may still be missing at this point.
            callback.onViewsReady(
                    coordinator.views.layout,
                    coordinator.views.passwordView,
                    coordinator.views.contentView,
                    coordinator.views.documentView);
        }
    }
}
