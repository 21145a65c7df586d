package com.pspdfkit.framework.text;

import java.util.Comparator;

/**
 * Compares two keywords occurrences.
 */
final class ResultComparator implements Comparator {

    final PageMatcher pageMatcher;

    ResultComparator( PageMatcher pageMatcher ) {
        this.pageMatcher = pageMatcher;
    }

    /**
     * Sorts results by the vertical position of their first rect. Results without
     * rects are placed last.
     */
    @Override
    public int compare( Object p1, Object p2 ) {
        SearchResult r1 = (SearchResult)p1;
        SearchResult r2 = (SearchResult)p2;

        // Results without rects sort after those with rects.
        if (r1.pageRects.size() == 0) {
            return 1;
        }
        if (r2.pageRects.size() == 0) {
            return -1;
        }

        // We spare a few bits of precision
        return (int)(r2.pageRects.get( 0 ).centerY() - r1.pageRects.get( 0 ).centerY());
    }

}
