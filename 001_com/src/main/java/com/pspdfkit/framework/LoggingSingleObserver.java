package com.pspdfkit.framework;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Convenience class that logs any RxJava errors of a {@link io.reactivex.Single} observer.
 */
public class LoggingSingleObserver<T> extends DisposableSingleObserver<T> {
    /**
     * The value is ignored. Subclasses override this to use it, and errors are logged.
     */
    @Override
    public void onSuccess(T value) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(-1, "PSPDFKit", e, "Exception in observer!", new Object[0]);
    }
}
