/*
 * Opens a document from a custom DataProvider when subscribed. It emits a
 * DataProviderDocumentModel built from the provider and the optional password, or passes the
 * constructor's IOException to onError.
 */
package com.pspdfkit.framework.document;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.DataProvider;
import com.pspdfkit.framework.model.DataProviderDocumentModel;
import com.pspdfkit.framework.model.DocumentModel;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

/**
 * Subscriber callback for loading a PDF document from a custom DataProvider.
 */
public final class ProviderDocumentSubscribe implements Observable.OnSubscribe<DocumentModel> {
    /**
     * The provider and password are held unchanged until subscription.
     */
    final DataProvider provider;
    final String password;

    public ProviderDocumentSubscribe(@NonNull DataProvider provider, @Nullable String password) {
        this.provider = provider;
        this.password = password;
    }

    @Override
    public void call(Subscriber<? super DocumentModel> subscriber) {
        try {
            // The model is built on the subscribing thread, and a new model is created for each
            // subscription.
            subscriber.onNext(new DataProviderDocumentModel(provider, password));
        } catch (IOException e) {
            subscriber.onError(e);
        }

        subscriber.onCompleted();
    }
}
