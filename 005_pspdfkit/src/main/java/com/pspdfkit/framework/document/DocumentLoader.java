/*
 * Creates cold Observables that open documents from file Uris, handing the work to
 * FileDocumentSubscribe for one Uri or FilesDocumentSubscribe for several. Nothing is opened until
 * a subscriber arrives.
 */
package com.pspdfkit.framework.document;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.model.DocumentModel;

import rx.Observable;

/**
 * Internal class used for loading file documents.
 */
public final class DocumentLoader {

    @NonNull
    public static Observable<DocumentModel> loadDocument(@NonNull Context context, @NonNull final Uri documentUri, @Nullable final String password) {
        // Only the application context is stored, so the pending Observable does not keep the
        // caller's context, such as an Activity, referenced.
        return Observable.create(new FileDocumentSubscribe(context.getApplicationContext(), documentUri, password));
    }

    @NonNull
    public static Observable<DocumentModel> loadDocuments(@NonNull Context context, @NonNull final Uri[] documentUris, @Nullable final String[] passwords) {
        // The passwords array may be null and is passed through as is; pairing passwords with Uris
        // is left to DocumentModel.openDocuments.
        return Observable.create(new FilesDocumentSubscribe(documentUris, context.getApplicationContext(), passwords));
    }
}
