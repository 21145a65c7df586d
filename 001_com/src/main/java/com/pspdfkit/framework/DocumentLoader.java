package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Size;

import com.pspdfkit.document.DocumentSource;

import io.reactivex.Single;

import java.util.List;

/**
 * Utility class responsible for loading documents.
 */
public final class DocumentLoader {

    /**
     * Initiates loading of the documents.
     *
     * @param context A valid context.
     * @param documents List of documents to load (at least one document).
     * @return A single that loads the documents when subscribed.
     */
    public static io.reactivex.Single<AnnotationSession> loadDocuments(@NonNull final Context context, @NonNull @Size(min = 1) final List<DocumentSource> documents) {
        // Only the application context is kept, so a callable that outlives an Activity does not
        // hold onto it.
        final Context applicationContext = context.getApplicationContext();

        // the heavy parsing is deferred until the single is subscribed
        return Single.fromCallable(new DocumentLoadCallable(documents, applicationContext));
    }
}
