/*
 * Opens several files as one DocumentModel when subscribed. Every Uri is resolved to a local path
 * before anything is opened, and the first Uri that cannot be resolved stops the whole load with
 * an IOException naming it. Once all paths resolve, the files and passwords go together to
 * DocumentModel.openDocuments, and the single result is emitted.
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
 * Subscriber callback for loading PDF documents consisting of multiple files.
 */
final class FilesDocumentSubscribe implements Observable.OnSubscribe<DocumentModel> {
    /**
     * The Uris keep their order in the File array handed to openDocuments.
     */
    final Uri[] uris;
    final Context context;
    final String[] passwords;

    FilesDocumentSubscribe(Uri[] uris, Context context, String[] passwords) {
        this.uris = uris;
        this.context = context;
        this.passwords = passwords;
    }

    @Override
    public void call(Subscriber<? super DocumentModel> subscriber) {
        // If not file-based, don't even attempt to obtain the document.
        File[] files = new File[uris.length];
        // For example, with three Uris where the second is not a local file, the loop stops at i =
        // 1 and the third Uri is never examined.
        for (int i=0; i<uris.length; i++) {
            String filePath = FileUtils.getFilePathFromUri(context, uris[i]);
            if (filePath == null) {
                subscriber.onError(new IOException("Uri " + uris[i] + " is not a file. Only local files are supported at the moment!"));
                subscriber.onCompleted();
                return;
            } else {
                files[i] = new File(filePath);
            }
        }

        try {
            // Every file is opened together into one model, and an IOException from any of them
            // fails the whole load.
            subscriber.onNext(DocumentModel.openDocuments(files, passwords));
        } catch (IOException e) {
            subscriber.onError(e);
        }

        subscriber.onCompleted();
    }
}
