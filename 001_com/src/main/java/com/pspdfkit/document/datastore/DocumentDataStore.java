/*
 * Wraps a native document data store opened at a file path, and shares one instance through
 * getInstance. That instance is built on first use and built again whenever the configured path no
 * longer matches its own. Per-document reads and writes go through DocumentDataAccessor objects
 * made for a uid, while timestamps, pruning, clearing and export are passed to the native store.
 */
package com.pspdfkit.document.datastore;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.providers.WritableDataProvider;
import com.pspdfkit.framework.DataProviderAdapter;
import com.pspdfkit.framework.FrameworkCore;
import com.pspdfkit.framework.jni.NativeDataSinkOption;
import com.pspdfkit.framework.jni.NativeDocumentDataStore;
import com.pspdfkit.framework.jni.NativeDocumentDataUid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores document data in an external database.
 */
public class DocumentDataStore {
    private static final String LOG_TAG = "PSPDFKit.DataStore";
    private final String path;

    private static final String DATABASE_NAME = "pspdfkit_data.db";

    private final NativeDocumentDataStore nativeStore;


    /**
     * Holds one uid's last-access and last-update times as reported by the native store.
     */
    public static final class UidEntry {
        @NonNull
        public final String documentUid;
        public final long lastAccessed;
        public final long lastUpdated;

        public UidEntry(@NonNull String documentUid, long lastAccessed, long lastUpdated) {
            this.documentUid = documentUid;
            this.lastAccessed = lastAccessed;
            this.lastUpdated = lastUpdated;
        }
    }

    private static DocumentDataStore instance = null;
    /**
     * Stays null until setCustomPath is called or the first default instance fills it in;
     * getInstance compares it with the current instance's path.
     */
    private static String customPath = null;

    /**
     * Returns the shared DocumentDataStore instance for this application. The default path is:
     * getFilesDir() + "/pspdfkit_data.db"
     *
     * @return The singleton instance of this class
     */
    public static synchronized DocumentDataStore getInstance() {
        // If setCustomPath("/x/a.db") has been called since the instance was built, the paths
        // differ, so a new store is opened at /x/a.db; callers still holding the old instance keep
        // it.
        if ((instance == null) || !instance.getPath().equals(customPath)) {
            instance = createDefaultInstance();
        }
        return instance;
    }

    /**
     * Set a custom path at which the DocumentDataStore is located.
     * @param path an absolute path to the document data store
     */
    public static void setCustomPath(@NonNull String path) {
        // Takes effect only on the next getInstance call.
        customPath = path;
    }

    private static DocumentDataStore createDefaultInstance() {
        String path;

        // If there is no custom path, we determine default path.
        if (customPath == null) {
            Context context = FrameworkCore.getContext();

            // The default path needs the framework's Context, so reading the store before
            // initialization fails here.
            if (context == null) {
                throw new IllegalStateException("You must initialize PSPDFKit before accessing datastore.");
            }

            // The datastore is kept in the app's files directory.
            File filesDirectory = context.getFilesDir();
            File databaseFile = new File(filesDirectory, DATABASE_NAME);

            path = databaseFile.getAbsolutePath();
            // The default path is written back into customPath so the next getInstance sees equal
            // paths and reuses the instance.
            customPath = path;

            new StringBuilder("Datastore located at ").append(customPath);
        }

        // When a custom path is already set, the Context is not needed.
        return new DocumentDataStore(customPath);
    }

    DocumentDataStore(@NonNull String path) {
        this.path = path;
        this.nativeStore = NativeDocumentDataStore.create(path);
    }

    public DocumentDataAccessor getAccessor(@NonNull PdfDocument document) {
        // The document's title is used as the uid.
        return getAccessorForUid(document.getTitle());
    }

    public DocumentDataAccessor getAccessorForUid(@NonNull String uid) {
        // Each call builds a new accessor around the data object that the native store returns for
        // this uid.
        return new DocumentDataAccessor(nativeStore, nativeStore.get(uid));
    }

    public long getLastUpdated() {
        return nativeStore.lastUpdated();
    }

    @NonNull
    public List<DocumentDataStore.UidEntry> getUidEntries() {
        List<NativeDocumentDataUid> uids = nativeStore.getUids();

        // Sized to match the native list, and the native order is kept.
        ArrayList<DocumentDataStore.UidEntry> results = new ArrayList<>(uids.size());
        for (NativeDocumentDataUid nativeDocumentDataUid : uids) {
            results.add(new DocumentDataStore.UidEntry(nativeDocumentDataUid.getDocumentUid(), nativeDocumentDataUid.getLastAccessed(), nativeDocumentDataUid.getLastUpdated()));
        }

        return results;
    }

    public void prune(int maximumEntries, int maximumStorage) {
        nativeStore.prune(maximumEntries, maximumStorage);
    }

    public void clearValues(@NonNull String uid) {
        nativeStore.clearValues(uid);
    }

    public void clear() {
        nativeStore.clear();
    }

    public void exportToFile(@NonNull String filename) {
        File destinationFile = new File(filename);
        // Any existing file at the destination is deleted first, so the native copy starts from a
        // fresh file.
        if (destinationFile.exists()) {
            destinationFile.delete();
        }
        nativeStore.copyToFile(filename);
    }

    public void exportToSink(@NonNull WritableDataProvider sinkProvider) {
        // The provider is adapted into a native sink with the new-file option before the store is
        // copied into it.
        nativeStore.copyToSink(new DataProviderAdapter(sinkProvider).createDataSink(NativeDataSinkOption.DATA_SINK_OPTION_NEW_FILE));
    }

    public String getPath() {
        return path;
    }
}
