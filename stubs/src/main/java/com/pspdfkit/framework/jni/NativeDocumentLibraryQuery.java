// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import java.util.List;

/**
 * A search of a library: the text searched, the documents searched ({@code null} for all) and left out
 * ({@code null} for none), the most pages found and previews made in all and per document, and how words match.
 */
public final class NativeDocumentLibraryQuery {
    private final String searchString;
    private final List<String> uids;
    private final List<String> excludedUids;
    private final int maximumSearchResultsTotal;
    private final int maximumSearchResultsPerDocument;
    private final int maximumPreviewResultsTotal;
    private final int maximumPreviewResultsPerDocument;
    private final boolean matchExactPhrasesOnly;
    private final boolean matchExactWordsOnly;
    private final boolean excludeAnnotations;
    private final boolean excludeDocumentText;

    public NativeDocumentLibraryQuery(String searchString, List<String> uids, List<String> excludedUids,
                                      int maximumSearchResultsTotal, int maximumSearchResultsPerDocument,
                                      int maximumPreviewResultsTotal, int maximumPreviewResultsPerDocument,
                                      boolean matchExactPhrasesOnly, boolean matchExactWordsOnly,
                                      boolean excludeAnnotations, boolean excludeDocumentText) {
        this.searchString = searchString;
        this.uids = uids;
        this.excludedUids = excludedUids;
        this.maximumSearchResultsTotal = maximumSearchResultsTotal;
        this.maximumSearchResultsPerDocument = maximumSearchResultsPerDocument;
        this.maximumPreviewResultsTotal = maximumPreviewResultsTotal;
        this.maximumPreviewResultsPerDocument = maximumPreviewResultsPerDocument;
        this.matchExactPhrasesOnly = matchExactPhrasesOnly;
        this.matchExactWordsOnly = matchExactWordsOnly;
        this.excludeAnnotations = excludeAnnotations;
        this.excludeDocumentText = excludeDocumentText;
    }

    public String getSearchString() {
        return searchString;
    }

    public List<String> getUids() {
        return uids;
    }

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

    public boolean getMatchExactPhrasesOnly() {
        return matchExactPhrasesOnly;
    }

    public boolean getMatchExactWordsOnly() {
        return matchExactWordsOnly;
    }

    public boolean getExcludeDocumentText() {
        return excludeDocumentText;
    }
}
