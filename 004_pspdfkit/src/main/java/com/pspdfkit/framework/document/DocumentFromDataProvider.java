/*
 * Opens a PdfDocumentModel from a DataProvider once an RxJava subscriber subscribes. The provider,
 * password and uid are stored at construction and passed unchanged to
 * PdfDocumentModel.openDataProvider. The subscriber receives the opened model, or an IOException
 * from the open call through onError.
 */
package com.pspdfkit.framework.document;

import android.support.annotation.NonNull;

import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.framework.model.PdfDocumentModel;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

/**
 * Reads document from a data provider.
 */
public final class DocumentFromDataProvider implements Observable.OnSubscribe<PdfDocumentModel> {
    final DataProvider provider;
    final String password;
    final String uid;

    public DocumentFromDataProvider(DataProvider provider, String password, String uid) {
        this.provider = provider;
        this.password = password;
        this.uid = uid;
    }

    @Override
    public void call(@NonNull Subscriber<? super PdfDocumentModel> subscriber) {
        try {
            // The open call runs on whatever thread subscribes, so the caller's subscribeOn
            // chooses where the work happens.
            subscriber.onNext(PdfDocumentModel.openDataProvider(provider, password, uid));
        } catch (IOException e) {
            subscriber.onError(e);
        }
        subscriber.onCompleted();
    }
}
