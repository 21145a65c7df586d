package com.pspdfkit.framework;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer that ignores values and completion and logs any error; subclasses override what they
 * need.
 */
public class BaseObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T value) {

    }

    @Override
    public void onError(Throwable e) {
        // Errors are only logged, never rethrown, so a failing stream ends without reaching the
        // caller.
        Logger.error(-1, "PSPDFKit", e, "Exception in observer!", new Object[0]);
    }

    @Override
    public void onComplete() {

    }
}
