package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * A {@link SingleObserver} that only needs the result or the error: subscribing is not watched.
 */
public abstract class SingleResultObserver<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
    }
}
