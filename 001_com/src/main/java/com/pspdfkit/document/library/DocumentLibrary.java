package com.pspdfkit.document.library;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.Pair;

import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.exceptions.PdfSaveException;
import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.CollectionUtils;
import com.pspdfkit.framework.Logger;
import com.pspdfkit.framework.jni.NativeDocument;
import com.pspdfkit.framework.jni.NativeDocumentDescriptor;
import com.pspdfkit.framework.jni.NativeDocumentLibrary;
import com.pspdfkit.framework.jni.NativeDocumentLibraryIndexStatusProgress;
import com.pspdfkit.framework.jni.NativeDocumentLibraryPreviewResult;
import com.pspdfkit.framework.jni.NativeDocumentLibraryQuery;
import com.pspdfkit.framework.jni.NativeDocumentLibraryQueryResultHandler;
import com.pspdfkit.framework.jni.NativeEnqueueOptions;
import com.pspdfkit.framework.jni.NativeFTSVersion;
import com.pspdfkit.framework.jni.NativeLibraryDocumentDescriptor;
import com.pspdfkit.framework.jni.NativeThreadPriority;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wraps around a {@link NativeDocumentLibrary} and takes care of mutual conversion between
 * native and Java objects.
 */
public final class DocumentLibrary {

    private static final String LOG_TAG = "PSPDFKit.Library";

    /**
     * Opens a library that is persisted in the given directory.
     *
     * @param directory The working directory of the library.
     */
    public static DocumentLibrary open(@NonNull final String directory) throws IOException {
        // Each call creates a new native library for the directory. Throws the unchecked
        // PdfSaveException when the license lacks full-text search.
        return new DocumentLibrary(directory);
    }

    @VisibleForTesting
    @NonNull
    /*package*/ final NativeDocumentLibrary nativeLibrary;


    /**
     * Keeps the adapter registered natively for each listener, so removal can pass that same
     * instance. Access is guarded by synchronizing on this map.
     */
    @VisibleForTesting
    /*package*/ final Map<IndexingListener, IndexingObserverAdapter> observers = new HashMap<>();



    /**
     * Private constructor to create a library using a working directory. Throws if the current
     * license does not allow full-text search.
     *
     * @param directory Working directory of the library.
     */
    private DocumentLibrary(@NonNull final String directory) {

        // The license check runs before any native object is created, so a rejected call leaves
        // nothing behind.
        if (!Analytics.getLicenseChecker().isIndexedFtsSupported()) {
            throw new PdfSaveException("Your current license does not allow usage of full-text search.");
        }

        // Indexing runs at very low thread priority, and the index uses the highest full-text
        // search version the native side offers.
        nativeLibrary = NativeDocumentLibrary.create(directory,
                null, null, NativeThreadPriority.VERY_LOW, null, NativeFTSVersion.HIGHEST_AVAILABLE);
    }


    /**
     * Enables/Disables indexing of reversed text.
     */
    public final void setSaveReversedText(final boolean reversed) {
        nativeLibrary.setSaveReversedText(reversed);
    }

    /**
     * Use this method to retrieve, whether the library uses an inverted text layer.
     *
     * @see #setSaveReversedText(boolean)
     */
    public final boolean isSaveReversedText() {
        return nativeLibrary.saveReversedText();
    }


    /**
     * Search method for the full-text library. Creates a {@link NativeDocumentLibraryQuery} itself, based on the given
     * search options.
     *
     * @param searchString String to be used for the search.
     * @param options      Options for the search, or null to use the default options.
     * @param resultList   Listener, notified of the result of the search.
     */
    public final void search(@NonNull final String searchString, @Nullable SearchOptions options, @NonNull final SearchListener resultList) {
        // Null options fall back to a freshly built default SearchOptions.
        if (options == null) {
            options = new SearchOptions.Builder().build();
        }
        // @NonNull is not enforced at runtime, so null arguments are rejected explicitly.
        if (searchString == null) {
            throw new IllegalArgumentException("Search string must not be null.");
        }
        if (resultList == null) {
            throw new IllegalArgumentException("Result listener must not be null.");
        }

        // Native code calls this handler. Results are converted here and then delivered to the
        // listener on a computation thread.
        final NativeDocumentLibraryQueryResultHandler queryResultHandler = new NativeDocumentLibraryQueryResultHandler() {
            @Override
            public void successHandler(@NonNull NativeDocumentLibraryQuery nativeDocumentLibraryQuery, @NonNull final HashMap<String, HashSet<Long>> uidToPageIndices) {
                // convert the result for every uid
                final Map<String, Set<Integer>> pageArrays = new HashMap<>();
                // Native page indices are Long and are narrowed to int. The cast keeps only the
                // low 32 bits, for example 4294967297L becomes 1.
                for (Map.Entry<String, HashSet<Long>> res : uidToPageIndices.entrySet()) {
                    Set<Integer> pages = new HashSet<>();
                    for (long page : res.getValue()) {
                        pages.add((int) page);
                    }
                    pageArrays.put(res.getKey(), pages);
                }

                // Read before the handoff, so the callback gets the string the native query ran
                // with.
                final String queryString = nativeDocumentLibraryQuery.getSearchString();
                Analytics.getSchedulerProvider();
                // Delivery is asynchronous on a new computation worker. Completion and preview
                // callbacks run on separate workers, so their relative order is not fixed.
                Schedulers.computation().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            resultList.onSearchCompleted(queryString, pageArrays);
                        } catch (Exception e) {
                            // Logs which callback failed, then rethrows so the exception still
                            // leaves the scheduled task.
                            Logger.error(7, LOG_TAG, e, "Exception in onSearchCompleted callback!", new Object[0]);
                            throw e;
                        }
                    }
                });
            }

            @Override
            public void previewHandler(@NonNull NativeDocumentLibraryQuery nativeDocumentLibraryQuery, @NonNull ArrayList<NativeDocumentLibraryPreviewResult> arrayArrayList) {
                // convert
                final Map<String, Set<PreviewResult>> resultEntries = new HashMap<>();
                // Groups previews by document UID. A UID's set is created when its first entry
                // appears.
                for (NativeDocumentLibraryPreviewResult resEntry : arrayArrayList) {
                    if (!resultEntries.containsKey(resEntry.getUid())) {
                        resultEntries.put(resEntry.getUid(), new HashSet<PreviewResult>());
                    }

                    // The page index is narrowed to int as in successHandler. The ranges and
                    // preview text pass through unchanged.
                    final PreviewResult entry = new PreviewResult(resEntry.getUid(), (int) resEntry.getPageIndex(), resEntry.getRange(), resEntry.getPreviewText(), resEntry.getRangeInPreviewText());
                    resultEntries.get(resEntry.getUid()).add(entry);
                }
                final String queryString = nativeDocumentLibraryQuery.getSearchString();
                Analytics.getSchedulerProvider();
                Schedulers.computation().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            resultList.onSearchPreviewsGenerated(queryString, resultEntries);
                        } catch (Exception e) {
                            Logger.error(7, LOG_TAG, e, "Exception in onSearchPreviewsGenerated callback!", new Object[0]);
                            throw e;
                        }
                    }
                });
            }
        };

        // Arguments must follow the native constructor's parameter order. Several are ints or
        // booleans, so a swapped pair still compiles.
        NativeDocumentLibraryQuery query = new NativeDocumentLibraryQuery(searchString, options.getUids(), options.getExcludedUids(),
                options.getMaximumSearchResultsTotal(), options.getMaximumSearchResultsPerDocument(), options.getMaximumPreviewResultsTotal(), options.getMaximumPreviewResultsPerDocument(),
                options.shouldMatchExactPhrasesOnly(), options.shouldMatchExactWordsOnly(), options.shouldExcludeAnnotations(), options.shouldExcludeDocumentText());

        // Returns right away. Results arrive later through queryResultHandler.
        nativeLibrary.query(query, queryResultHandler);
    }


    /**
     * Indicates, whether the library is currently indexing documents.
     */
    public final boolean isIndexing() {
        return nativeLibrary.isIndexing();
    }

    /**
     * @return Contains all files, which are currently enqueued for indexing.
     */
    @NonNull
    public final List<String> queuedUids() {
        return nativeLibrary.queuedUids();
    }


    /**
     * @return Returns all files that are indexed.
     */
    @NonNull
    public final List<String> indexedUids() {
        // The native side may return null. Callers always get a list, which is empty when nothing
        // is indexed.
        ArrayList<String> uids = nativeLibrary.indexedUids();
        if (uids == null) {
            uids = new ArrayList<>();
        }
        return uids;
    }


    /**
     * @return Returns the number of UIDs that are indexed.
     */
    public final int indexedUidCount() {
        return nativeLibrary.indexedUidCount();
    }

    /**
     * Returns the index status for a document with the given UID.
     */
    @NonNull
    public final IndexingProgress indexStatus(@NonNull final String uid) {
        if (uid == null) {
            throw new IllegalArgumentException("UID must not be null!");
        }

        final NativeDocumentLibraryIndexStatusProgress result = nativeLibrary.indexStatus(uid);
        // The lookup is by ordinal, so both enums must list the same constants in the same order.
        // A native ordinal beyond this enum's length throws ArrayIndexOutOfBoundsException.
        final IndexingProgress.IndexStatus status = IndexingProgress.IndexStatus.values()[result.getIndexStatus().ordinal()];
        return new IndexingProgress(status, result.getProgress());
    }


    /**
     * Enqueues the given {@link PdfDocument} documents for indexing. See {@link #indexDocuments(List, EnqueueOptions)}
     * for details.
     */
    public final void indexDocuments(@NonNull final List<PdfDocument> documentsToIndex) {
        indexDocuments(documentsToIndex, EnqueueOptions.DEFAULT);
    }

    /**
     * Enqueues the given {@link PdfDocument} documents for indexing.
     *
     * @param documentsToIndex List of documents that should be indexed by the library.
     * @param enqueueOptions   Options for enqueuing the {@link PdfDocument} documents.
     */
    public final void indexDocuments(@NonNull final List<PdfDocument> documentsToIndex, @NonNull EnqueueOptions enqueueOptions) {
        if (documentsToIndex == null) {
            throw new IllegalArgumentException("Documents array must not be null!");
        }
        if (enqueueOptions == null) {
            throw new IllegalArgumentException("Indexing options must not be null!");
        }

        // Each document's native handle is read directly, so a null element throws
        // NullPointerException before anything is enqueued.
        final ArrayList<NativeDocument> nativeDocuments = new ArrayList<>(documentsToIndex.size());
        for (PdfDocument doc : documentsToIndex) {
            nativeDocuments.add(doc.getInternalDocument().nativeDocument);
        }

        nativeLibrary.enqueueDocuments(nativeDocuments, null, null, enqueueOptions.toNativeOptions());
    }


    /**
     * Enqueues the given {@link DocumentSource} document sources for indexing.
     */
    public final void indexDocumentSources(@NonNull final List<DocumentSource> documentSourcesToIndex) {
        if (documentSourcesToIndex == null) {
            throw new IllegalArgumentException("Document sources must not be null!");
        }
        final ArrayList<NativeLibraryDocumentDescriptor> nativeDocuments = new ArrayList<>(documentSourcesToIndex.size());
        for (DocumentSource doc : documentSourcesToIndex) {
            // The assert is checked only when assertions are enabled.
            final ArrayList<String> fileUris = CollectionUtils.toArrayList(doc.getFileUris());
            assert fileUris != null;
            // The source's UID identifies the entry. This slot is null here, where
            // indexDocumentSourcesWithData passes the source's byte array.
            final NativeLibraryDocumentDescriptor nativeDoc = new NativeLibraryDocumentDescriptor(new NativeDocumentDescriptor(fileUris, null), null, null, doc.getUid());
            nativeDocuments.add(nativeDoc);
        }
        // Sources are always enqueued with an empty option set. No EnqueueOptions apply on this
        // path.
        nativeLibrary.enqueueDocumentDescriptors(nativeDocuments, EnumSet.noneOf(NativeEnqueueOptions.class));
    }


    /**
     * Enqueues the given {@link PdfDocument} documents, with the given data, for indexing.
     */
    public final void indexDocumentsWithData(@NonNull final List<Pair<PdfDocument, byte[]>> documentsToIndexWithData) {
        indexDocumentsWithData(documentsToIndexWithData, EnqueueOptions.DEFAULT);
    }

    /**
     * Enqueues the given {@link PdfDocument} documents, with the given data, for indexing.
     */
    public final void indexDocumentsWithData(@NonNull final List<Pair<PdfDocument, byte[]>> documentsToIndexWithData, @NonNull EnqueueOptions enqueueOptions) {
        if (documentsToIndexWithData == null) {
            throw new IllegalArgumentException("Documents array must not be null!");
        }
        if (enqueueOptions == null) {
            throw new IllegalArgumentException("Indexing options must not be null!");
        }

        // Both lists are filled in the same order, so the byte array at position i belongs to
        // document i. Null data entries are passed on as they are.
        final ArrayList<NativeDocument> nativeDocuments = new ArrayList<>(documentsToIndexWithData.size());
        final ArrayList<byte[]> byteArrays = new ArrayList<>(documentsToIndexWithData.size());
        for (Pair<PdfDocument, byte[]> doc : documentsToIndexWithData) {
            nativeDocuments.add(doc.first.getInternalDocument().nativeDocument);
            byteArrays.add(doc.second);
        }

        nativeLibrary.enqueueDocuments(nativeDocuments, null, byteArrays, enqueueOptions.toNativeOptions());
    }




    /**
     * Enqueues the given {@link DocumentSource} document sources, with the given data, for indexing.
     */
    public final void indexDocumentSourcesWithData(@NonNull final List<Pair<DocumentSource, byte[]>> documentSourcesToIndexWithData) {
        if (documentSourcesToIndexWithData == null) {
            throw new IllegalArgumentException("Document sources must not be null!");
        }

        final ArrayList<NativeLibraryDocumentDescriptor> nativeDocuments = new ArrayList<>(documentSourcesToIndexWithData.size());
        for (Pair<DocumentSource, byte[]> doc : documentSourcesToIndexWithData) {
            final ArrayList<String> imageUris = CollectionUtils.toArrayList(doc.first.getFileUris());
            assert imageUris != null;
            // doc.second takes the slot that indexDocumentSources leaves null.
            final NativeLibraryDocumentDescriptor nativeDoc = new NativeLibraryDocumentDescriptor(new NativeDocumentDescriptor(imageUris, null), doc.second, null, doc.first.getUid());
            nativeDocuments.add(nativeDoc);
        }
        nativeLibrary.enqueueDocumentDescriptors(nativeDocuments, EnumSet.noneOf(NativeEnqueueOptions.class));
    }


    /**
     * Retrieves the metadata for a given uid.
     */
    @Nullable
    public final byte[] getMetadata(@NonNull final String uid) {
        if (uid == null) {
            throw new IllegalArgumentException("UID must not be null!");
        }

        return nativeLibrary.metadataForUid(uid);
    }


    /**
     * Removes all index information about the documents with the given UIDs from the library.
     */
    public final void removeDocuments(@NonNull final List<String> docUIDsToRemove) {
        if (docUIDsToRemove == null) {
            throw new IllegalArgumentException("UID must not be null!");
        }

        // Converted to the ArrayList type the native call takes.
        nativeLibrary.removeDocuments(CollectionUtils.toArrayList(docUIDsToRemove));
    }

    /**
     * Completely clears the index of the documents.
     */
    public final void clearAllIndexes() {
        nativeLibrary.clearAllIndexes();
    }

    /**
     * Cancels all operations, that extract the preview text for search results.
     */
    public final void cancelPreviewTextOperations() {
        nativeLibrary.cancelAllPreviewTextOperations();
    }

    /**
     * Adds the given indexing listener.
     */
    public final void addIndexingObserver(@NonNull final IndexingListener l) {
        // Registration and removal share this lock, so a listener cannot be removed between its
        // adapter being stored and registered.
        synchronized (observers) {
            if (l == null) {
                throw new IllegalArgumentException("Listener must not be null!");
            }

            IndexingObserverAdapter adapter = new IndexingObserverAdapter(l);
            // Adding the same listener again replaces its map entry. Only the newest adapter is
            // handed to the native side on removal.
            observers.put(l, adapter);
            nativeLibrary.addIndexingObserver(adapter);
        }
    }

    /**
     * Removes the given indexing listener.
     */
    public final void removeIndexingObserver(@NonNull final IndexingListener l) {
        synchronized (observers) {
            if (l == null) {
                throw new IllegalArgumentException("Listener must not be null!");
            }

            // Listeners that were never added are ignored. The native side receives the same
            // adapter instance it registered.
            if (observers.containsKey(l)) {
                nativeLibrary.removeIndexingObserver(observers.get(l));
                observers.remove(l);
            }
        }
    }
}
