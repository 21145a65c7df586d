package com.pspdfkit.document.library;

import android.support.annotation.NonNull;

/**
 * Wraps the progress that is made while indexing a document.
 */
public class IndexingProgress {


    /**
     * DocumentLibrary.indexStatus maps native statuses to this enum by ordinal. These constants
     * must keep the native enum's order, or statuses get mislabelled.
     */
    public enum IndexStatus {
        UNKNOWN,

        /**
         * There is a pending indexing operation for the given document.
         */
        QUEUED,

        /**
         * The given document was partially indexed, but not finished yet.
         */
        PARTIAL,

        /**
         * The given document was partially indexed and is currently being indexed.
         */
        PARTIAL_AND_INDEXING,

        /**
         * The given document was fully indexed.
         */
        FINISHED,
    }

    @NonNull
    private final IndexStatus status;
    /**
     * Passed through from the native status unchanged. Its range is not checked here.
     */
    private final float progress;

    IndexingProgress(@NonNull IndexStatus status, float progress) {
        this.status = status;
        this.progress = progress;
    }


    /**
     * @return The status of the document.
     */
    @NonNull
    public IndexStatus getStatus() {
        return status;
    }

    /**
     * @return The indexing progress.
     */
    public float getProgress() {
        return progress;
    }
}
