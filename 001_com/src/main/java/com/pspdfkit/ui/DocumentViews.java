package com.pspdfkit.ui;

import android.support.annotation.NonNull;

import com.pspdfkit.listeners.DocumentListener;

/**
 * The kinds of views shown around a document, and what each of them offers to the one that hosts it.
 */
public final class DocumentViews {

    /**
     * The kinds of views around a document.
     */
    public enum ViewType {
        VIEW_THUMBNAIL_BAR,
        VIEW_THUMBNAIL_GRID,
        VIEW_SEARCH,
        VIEW_OUTLINE
    }

    /**
     * A view shown around a document: the host hands it the document's events through its listener, and the
     * activity's resume and pause.
     */
    public interface DocumentView {

        /**
         * @return The listener the host registers on the document's fragment.
         */
        @NonNull
        DocumentListener getDocumentListener();

        /**
         * @return The kind of this view.
         */
        ViewType getPSPDFViewType();

        /**
         * The host calls these from its activity's onResume and onPause.
         */
        void onResume();

        void onPause();

        /**
         * Drops the document: the view shows none until one is set again.
         */
        void releaseDocument();

        /**
         * @return Whether the view is in a special mode (one that takes over the document's input).
         */
        boolean isSpecialModeEnabled();
    }

    /**
     * DocumentViews only holds the nested types and is never instantiated.
     */
    private DocumentViews() {
    }
}
