package com.pspdfkit.document.search;

import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.pspdfkit.datastructures.Range;
import com.pspdfkit.document.PdfDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a search for a text over the page text of a document.
 */
public final class TextSearch {

    @NonNull private final PdfDocument document;

    public TextSearch(@NonNull PdfDocument document) {
        this.document = document;
    }

    /**
     * Searches the pages one after the other, off the main thread. A blank query finds nothing.
     *
     * @return The matches in document order: by page, and on a page in text order.
     */
    @NonNull
    public Observable<SearchResult> performSearchAsync(@NonNull final String searchString, @NonNull final SearchOptions options) {
        // The pattern is built once per search, before any page is read.
        final Pattern pattern = compile(searchString, options.caseInsensitive);
        if (pattern == null) {
            // A blank query completes at once without reading any page.
            return Observable.empty();
        }
        // The page count is read when this method is called, not at subscription. concatMap
        // searches page n+1 only after the results of page n are emitted, so order is kept.
        return Observable.range(0, document.getPageCount())
                .concatMap(new Function<Integer, Observable<SearchResult>>() {
                    @Override
                    public Observable<SearchResult> apply(Integer pageIndex) {
                        return Observable.fromIterable(searchPage(pageIndex, pattern, options));
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Runs of white space in the query match any run of white space (a line break too); everything else matches
     * literally.
     *
     * @return The pattern of the query, or {@code null} for a blank query.
     */
    private static Pattern compile(@NonNull String searchString, boolean caseInsensitive) {
        // Leading and trailing white space is dropped, so "  red car " searches for "red car".
        final String trimmed = searchString.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        final StringBuilder regex = new StringBuilder();
        // After trim the query neither starts nor ends with white space, so no part is empty. "red
        // car" gives \Qred\E\s+\Qcar\E.
        final String[] parts = trimmed.split("\\s+");
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                regex.append("\\s+");
            }
            // quote makes regex characters literal, so "a.b" matches only "a.b".
            regex.append(Pattern.quote(parts[i]));
        }
        // UNICODE_CASE extends case folding beyond ASCII. CASE_INSENSITIVE alone folds only ASCII
        // letters.
        return Pattern.compile(regex.toString(), caseInsensitive ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
    }

    @WorkerThread
    @NonNull
    private List<SearchResult> searchPage(@IntRange(from = 0) int pageIndex, @NonNull Pattern pattern, @NonNull SearchOptions options) {
        final String text = document.getPageText(pageIndex);
        final List<SearchResult> results = new ArrayList<>();
        final Matcher matcher = pattern.matcher(text);
        // find resumes after the end of the previous match, so matches never overlap: "aa" is
        // found once in "aaa".
        while (matcher.find()) {
            // A match that crosses a range border is skipped, not cut.
            if (!inSearchRanges(matcher.start(), matcher.end(), options.searchRanges)) {
                continue;
            }
            final List<RectF> rects = document.getPageTextRects(pageIndex, matcher.start(), matcher.end());
            // Matches without rectangles on the page could not be shown and are left out.
            if (rects.isEmpty()) {
                continue;
            }
            // These are page text matches, so they carry no annotation.
            results.add(new SearchResult(pageIndex, new SearchResult.TextBlock(rects),
                    snippet(text, matcher.start(), matcher.end(), options), null));
        }
        return results;
    }

    /**
     * @return Whether the match lies within one of the ranges (of characters of the page text); with no ranges, the
     * whole text is searched.
     */
    private static boolean inSearchRanges(int start, int end, @NonNull List<Range> ranges) {
        // An empty list places no restriction on the search.
        if (ranges.isEmpty()) {
            return true;
        }
        for (Range range : ranges) {
            // The whole match must lie inside one range. A match that spans two adjoining ranges
            // is rejected.
            if (range.getStartPosition() <= start && end <= range.getEndPosition()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The match with up to {@link SearchOptions#contextLength} characters before and after it, in one line, at most
     * {@link SearchOptions#maxPreviewLength} characters long (the context after the match is cut first).
     */
    @NonNull
    private static SearchResult.TextSnippet snippet(@NonNull String text, int start, int end, @NonNull SearchOptions options) {
        // A negative context counts as zero.
        final int context = Math.max(0, options.contextLength);
        final int from = Math.max(0, start - context);
        int to = Math.min(text.length(), end + context);
        // A maxPreviewLength of zero or less means no limit.
        if (options.maxPreviewLength > 0 && to - from > options.maxPreviewLength) {
            // The match itself is never cut, so the snippet can exceed the maximum. With start 50,
            // end 60, context 20 and max 25: from 30, to 80, then to = max(60, 55) = 60, giving 30
            // characters.
            to = Math.max(end, from + options.maxPreviewLength);
        }
        // Each white space character becomes one space, so the length and the offsets of the range
        // stay valid.
        final String snippet = text.substring(from, to).replaceAll("\\s", " ");
        // Offset of the match in the snippet, then its length. With start 50, from 30 and end 60
        // the range is (20, 10).
        return new SearchResult.TextSnippet(snippet, new Range(start - from, end - start));
    }
}
