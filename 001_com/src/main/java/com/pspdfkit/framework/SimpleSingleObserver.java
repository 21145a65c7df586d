package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * A {@link SingleObserver} that only needs the result: the subscription is not kept, and an error is logged.
 *
 * @param <T> The type of the result.
 */
public abstract class SimpleSingleObserver<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
    }

    @Override
    public void onError(@NonNull Throwable throwable) {
        Logger.error(-1, "PSPDFKit", throwable, "Exception in single observer!");
    }
}
