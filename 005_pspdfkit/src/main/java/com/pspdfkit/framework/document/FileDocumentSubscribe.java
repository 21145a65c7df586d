/*
 * Opens a single PDF when subscribed. The Uri is first resolved to a local file path; if that
 * fails, an IOException goes to onError. Otherwise the DocumentModel is opened with the optional
 * password and emitted, and any IOException from opening also goes to onError.
 */
package com.pspdfkit.framework.document;

import android.content.Context;
import android.net.Uri;

import com.pspdfkit.framework.model.DocumentModel;
import com.pspdfkit.framework.utilities.FileUtils;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

/**
 * Subscriber callback for loading a PDF document from a file uri.
 */
final class FileDocumentSubscribe implements Observable.OnSubscribe<DocumentModel> {
    /**
     * The context is used only to resolve the Uri to a path.
     */
    final Context context;
    final Uri uri;
    /**
     * The password may be null for unprotected documents.
     */
    final String password;

    FileDocumentSubscribe(Context context, Uri uri, String password) {
        this.context = context;
        this.uri = uri;
        this.password = password;
    }

    @Override
    public void call(Subscriber<? super DocumentModel> subscriber) {
        // If not file-based, don't even attempt to obtain the document.
        String filePath = FileUtils.getFilePathFromUri(context, uri);
        // A null path means the Uri could not be mapped to a local file, so no open is attempted.
        if (filePath == null) {
            subscriber.onError(new IOException("Only local files are supported as documents at this moment."));
        } else {
            try {
                // The open runs on whatever thread subscribes.
                subscriber.onNext(DocumentModel.openDocument(new File(filePath), password));
            } catch (IOException e) {
                subscriber.onError(e);
            }
        }

        subscriber.onCompleted();
    }
}
