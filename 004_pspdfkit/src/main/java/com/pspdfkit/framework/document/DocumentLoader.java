package com.pspdfkit.framework.document;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.pspdfkit.PSPDFKit;
import com.pspdfkit.document.providers.AssetDataProvider;
import com.pspdfkit.document.providers.ContentResolverDataProvider;
import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.model.PdfDocumentModel;
import com.pspdfkit.framework.utilities.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Class for loading PdfDocuments.
 */
public final class DocumentLoader {

    /**
     * Loads document from the URI using the provided password and uid.
     *
     * @param context  Android context to access content resolver.
     * @param uri      URI pointing at the document we want to load.
     * @param password Password for the document if needed.
     * @param uid      Custom uid for the document if needed.
     * @return Observable emitting the loaded document.
     */
    @NonNull
    public static Observable<PdfDocumentModel> loadFromUri(@NonNull Context context, @NonNull final Uri uri, final String password, final String uid) {
        // The subscriber below keeps only the application context, so a passed Activity is not
        // held while the observable waits to be subscribed.
        final Context applicationContext = context.getApplicationContext();

        // Nothing is opened until subscription, and then on the subscribing thread. Each
        // subscription opens the document again and emits at most one document.
        return Observable.create(new Observable.OnSubscribe<PdfDocumentModel>() {
            @Override
            public void call(@NonNull Subscriber<? super PdfDocumentModel> subscriber) {

                // URIs that cannot be opened fail here, before any asset, file or content provider
                // is tried.
                if (!PSPDFKit.isOpenableUri(applicationContext, uri)) {
                    subscriber.onError(new IOException("Only local files are supported as documents at this moment."));
                } else if (uri.toString().startsWith("file:///android_asset/")) {
                    // Load asset from assets folder.
                    try {
                        final DataProvider dataProvider = new AssetDataProvider(uri.toString().substring(22));
                        subscriber.onNext(PdfDocumentModel.openDataProvider(dataProvider, password, uid));
                    } catch (IOException e) {
                        subscriber.onError(e);
                    }
                } else {
                    // Load file from file system.
                    final String uriAsPath = FileUtils.getFilePathFromUri(applicationContext, uri);
                    // A null path means the URI has no file system path, so the content resolver
                    // reads it instead.
                    if (uriAsPath == null) {
                        // Check if the URI can be handled by the content provider.
                        try {
                            final DataProvider dataProvider = new ContentResolverDataProvider(uri);
                            subscriber.onNext(PdfDocumentModel.openDataProvider(dataProvider, password, uid));
                        } catch (IOException e) {
                            subscriber.onError(e);
                        }
                    } else {
                        try {
                            final String uriAsString = uri.toString();
                            subscriber.onNext(PdfDocumentModel.openFile(uriAsPath, password, uid));
                        } catch (IOException e) {
                            subscriber.onError(e);
                        }
                    }
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Loads multiple documents from URIs.
     * Only local files are supported.
     *
     * @param context   Android context to access content resolver.
     * @param uris      URIs we want to load.
     * @param passwords Passwords for any of the URIs if needed.
     * @param uids      Custom uids for any of the URIs if needed.
     * @return Observable emitting the loaded document.
     */
    public static Observable<PdfDocumentModel> loadFromUris(@NonNull Context context,
                                                            @NonNull final List<Uri> uris,
                                                            final List<String> passwords,
                                                            final List<String> uids) {

        // Only the application context is captured, as in loadFromUri.
        final Context applicationContext = context.getApplicationContext();

        return Observable.create(new Observable.OnSubscribe<PdfDocumentModel>() {
            @Override
            public void call(@NonNull Subscriber<? super PdfDocumentModel> subscriber) {

                // Check if all files are local.
                final ArrayList<String> paths = new ArrayList<>(uris.size());
                // Every URI is resolved before anything is opened, so one non-file URI fails the
                // whole batch and no document is opened.
                for (int i = 0; i < uris.size(); i++) {
                    final String uriAsPath = FileUtils.getFilePathFromUri(applicationContext, uris.get(i));
                    if (uriAsPath == null) {
                        subscriber.onError(new IOException("Uri " + uris.get(i) + " is not a file. Only local files are " +
                                "supported at the moment!"));
                        subscriber.onCompleted();
                        return;
                    }
                    paths.add(uriAsPath);
                }

                // Assuming that we have all local files at this point, we can open it.
                try {
                    // All files open as one document, emitted once. Null password or uid lists
                    // stay null, and an ArrayList is passed on as the same instance.
                    subscriber.onNext(PdfDocumentModel.openFiles(paths, Converters.listToArrayList(passwords), Converters.listToArrayList(uids)));
                } catch (final IOException exception) {
                    subscriber.onError(exception);
                }
                subscriber.onCompleted();
            }
        });
    }
}
