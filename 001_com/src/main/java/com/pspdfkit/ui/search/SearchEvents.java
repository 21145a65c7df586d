package com.pspdfkit.ui.search;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.search.SearchResult;

import java.util.List;

/**
 * Events of a document search.
 */
public final class SearchEvents {

    /**
     * Listener told about the course of a search and the selected result.
     */
    public interface SearchListener {

        void onSearchStarted(@NonNull String query);

        /**
         * Called once per batch of new results, possibly many times per search.
         */
        void onMoreSearchResults(@NonNull List<SearchResult> results);

        void onSearchCompleted();

        /**
         * Called when the shown results are taken away.
         */
        void onSearchCleared();

        void onSearchError(@NonNull Throwable throwable);

        void onSearchResultSelected(@Nullable SearchResult result);
    }

    /**
     * Holds only nested types and is never instantiated.
     */
    private SearchEvents() {
    }
}
