package com.pspdfkit.document.library;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

/**
 * Used to observe the indexing of documents.
 */
public interface IndexingListener {

    /**
     * Indicates, that the indexing process started for a particular file.
     *
     * @param uid UID of the file being indexed.
     */
    void onIndexingStarted(@NonNull String uid);

    /**
     * Indicates that the indexing of the file finished.
     *
     * @param uid      UID of the file.
     * @param aborted  True, if the indexing job finished early.
     */
    void onIndexingFinished(@NonNull String uid, boolean aborted);

    /**
     * @return Whether this listener is cancelled.
     */
    boolean isCancelled();

    /**
     * Indicates that a page of the file was indexed.
     *
     * @param uid        UID of the file.
     * @param pageIndex  Index of the processed page.
     * @param pageText   Text of the processed page.
     */
    void onPartialIndexing(@NonNull String uid, @IntRange(from = 0) int pageIndex, @NonNull String pageText);
}
