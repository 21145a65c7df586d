package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

/**
 * A {@link CompletableObserver} that only needs the completion: the subscription is not kept, completion does
 * nothing unless overridden, and an error is logged.
 */
public abstract class SimpleCompletableObserver implements CompletableObserver {

    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(@NonNull Throwable throwable) {
        Logger.error(-1, "PSPDFKit", throwable, "Exception in completable observer!");
    }
}
