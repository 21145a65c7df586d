package com.pspdfkit.framework;

import io.reactivex.observers.DisposableCompletableObserver;

/**
 * Completable observer that ignores completion and logs any error.
 */
public class CompletableCallback extends DisposableCompletableObserver {

    /**
     * Completion needs no action, and only errors are logged.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        Logger.error(-1, "PSPDFKit", e, "Exception in observer!", new Object[0]);
    }
}
