package com.pspdfkit.framework;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Single observer that handles the result and logs any error.
 */
public abstract class ResultObserver<T> extends DisposableSingleObserver<T> {

    @Override
    public void onError(Throwable e) {
        // Only logs: the error is not rethrown, and subclasses still supply onSuccess.
        Logger.error(-1, "PSPDFKit", e, "Exception in observer!", new Object[0]);
    }
}
