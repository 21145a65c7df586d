package com.pspdfkit.document.library;

import android.support.annotation.NonNull;

import java.util.Map;
import java.util.Set;

/**
 * Receives the results of a {@link DocumentLibrary#search(String, SearchOptions, SearchListener)}, on a background
 * thread.
 */
public interface SearchListener {

    /**
     * Called when the search has finished.
     *
     * @param searchString The text that was searched.
     * @param results      The indices of the pages found, by document UID; documents without pages found are left out.
     */
    void onSearchCompleted(@NonNull String searchString, @NonNull Map<String, Set<Integer>> results);

    /**
     * Called when the text snippets of the results have been made.
     *
     * @param searchString The text that was searched.
     * @param previews     The snippets, by document UID.
     */
    void onSearchPreviewsGenerated(@NonNull String searchString, @NonNull Map<String, Set<PreviewResult>> previews);
}
