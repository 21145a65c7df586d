package com.pspdfkit.document.processor;

import android.support.annotation.IntRange;

/**
 * Base of the library's document processors: what they report while they work.
 */
public abstract class DocumentProcessor {

    /**
     * The progress of a processing run: the pages done of all pages.
     */
    public static final class ProcessorProgress {
        private final int currentPage;
        private final int totalPages;

        public ProcessorProgress(@IntRange(from = 0) int currentPage, @IntRange(from = 0) int totalPages) {
            this.currentPage = currentPage;
            this.totalPages = totalPages;
        }

        /** @return The number of pages done. */
        public int getCurrentPage() {
            return currentPage;
        }

        /** @return The number of pages of the run. */
        public int getTotalPages() {
            return totalPages;
        }
    }

    /**
     * Package-private, so only processors in this package can extend it.
     */
    DocumentProcessor() {
    }
}
