package com.pspdfkit.document.library;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Options of a {@link DocumentLibrary} search: which documents are searched, how many results and previews are
 * given, and how words match. Made by a {@link Builder}.
 */
public final class SearchOptions {

    /** The most pages found and the most previews made, in all and per document, by default. */
    private static final int DEFAULT_MAXIMUM_RESULTS = 500;

    @Nullable private final List<String> uids;
    @Nullable private final List<String> excludedUids;
    private final int maximumSearchResultsTotal;
    private final int maximumSearchResultsPerDocument;
    private final int maximumPreviewResultsTotal;
    private final int maximumPreviewResultsPerDocument;
    private final boolean matchExactPhrasesOnly;
    private final boolean matchExactWordsOnly;
    private final boolean excludeAnnotations;
    private final boolean excludeDocumentText;

    /**
     * Options are made through Builder.build(). Its lists are kept as they are, not copied, so the
     * options and the builder share them.
     */
    SearchOptions(@NonNull Builder builder) {
        this.uids = builder.uids;
        this.excludedUids = builder.excludedUids;
        this.maximumSearchResultsTotal = builder.maximumSearchResultsTotal;
        this.maximumSearchResultsPerDocument = builder.maximumSearchResultsPerDocument;
        this.maximumPreviewResultsTotal = builder.maximumPreviewResultsTotal;
        this.maximumPreviewResultsPerDocument = builder.maximumPreviewResultsPerDocument;
        this.matchExactPhrasesOnly = builder.matchExactPhrasesOnly;
        this.matchExactWordsOnly = builder.matchExactWordsOnly;
        this.excludeAnnotations = builder.excludeAnnotations;
        this.excludeDocumentText = builder.excludeDocumentText;
    }

    /**
     * @return The UIDs of the documents searched, or {@code null} for all.
     */
    @Nullable
    public List<String> getUids() {
        return uids;
    }

    /**
     * @return The UIDs of the documents left out of the search, or {@code null} for none.
     */
    @Nullable
    public List<String> getExcludedUids() {
        return excludedUids;
    }

    public int getMaximumSearchResultsTotal() {
        return maximumSearchResultsTotal;
    }

    public int getMaximumSearchResultsPerDocument() {
        return maximumSearchResultsPerDocument;
    }

    public int getMaximumPreviewResultsTotal() {
        return maximumPreviewResultsTotal;
    }

    public int getMaximumPreviewResultsPerDocument() {
        return maximumPreviewResultsPerDocument;
    }

    /**
     * @return Whether only the whole search text matches, as one phrase.
     */
    public boolean shouldMatchExactPhrasesOnly() {
        return matchExactPhrasesOnly;
    }

    /**
     * @return Whether words match only whole words (else they match the starts of words).
     */
    public boolean shouldMatchExactWordsOnly() {
        return matchExactWordsOnly;
    }

    public boolean shouldExcludeAnnotations() {
        return excludeAnnotations;
    }

    public boolean shouldExcludeDocumentText() {
        return excludeDocumentText;
    }

    /**
     * Makes {@link SearchOptions}: all documents, up to 500 results and previews, words matching the starts of words.
     */
    public static final class Builder {
        @Nullable private List<String> uids;
        @Nullable private List<String> excludedUids;
        /**
         * All four limits start at 500: for pages found and previews made, both in all and per
         * document.
         */
        private int maximumSearchResultsTotal = DEFAULT_MAXIMUM_RESULTS;
        private int maximumSearchResultsPerDocument = DEFAULT_MAXIMUM_RESULTS;
        private int maximumPreviewResultsTotal = DEFAULT_MAXIMUM_RESULTS;
        private int maximumPreviewResultsPerDocument = DEFAULT_MAXIMUM_RESULTS;
        /**
         * All four flags start false: the search text need not match as one phrase, words match
         * the starts of words, and both annotations and document text are searched.
         */
        private boolean matchExactPhrasesOnly;
        private boolean matchExactWordsOnly;
        private boolean excludeAnnotations;
        private boolean excludeDocumentText;

        @NonNull
        public SearchOptions build() {
            // Each call makes new options from the builder's current values.
            return new SearchOptions(this);
        }
    }
}
