/*
 * Cancels a running pre-processing step for layout by disposing its subscription and then
 * reporting the layout as cancelled to the session's callback.
 */
package com.pspdfkit.framework;

import android.os.CancellationSignal;

import io.reactivex.disposables.Disposable;

final class PrintCancelListener implements CancellationSignal.OnCancelListener {
    final PrintSession.LayoutCallback callback;
    final Disposable disposable;
    final PrintSession session;

    PrintCancelListener(PrintSession session, Disposable disposable, PrintSession.LayoutCallback callback) {
        this.session = session;
        this.disposable = disposable;
        this.callback = callback;
    }

    /**
     * Disposing first makes PrintFileSubscriber ignore any later completion or error, so
     * cancellation is the only result reported.
     */
    public final void onCancel() {
        disposable.dispose();
        callback.onLayoutCancel();
    }
}
