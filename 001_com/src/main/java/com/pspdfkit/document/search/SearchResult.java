package com.pspdfkit.document.search;

import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.datastructures.Range;

import java.util.List;

/**
 * One match of a text search in a document.
 */
public final class SearchResult {

    /**
     * The place of a match on its page.
     */
    public static final class TextBlock {
        /**
         * The rectangles of the matched text in PDF coordinates, one per line the text spans.
         */
        @NonNull public final List<RectF> pageRects;

        /**
         * The list is stored, not copied, so later changes the caller makes to it show in this
         * block.
         */
        public TextBlock(@NonNull List<RectF> pageRects) {
            this.pageRects = pageRects;
        }
    }

    /**
     * The text around a match, shown in the list of results.
     */
    public static final class TextSnippet {
        /** The text of the snippet, in one line. */
        @NonNull public final String text;
        /** Where the match stands in {@link #text}. */
        @NonNull public final Range range;

        /**
         * The range starts at the offset of the match in text, and its second value is the match
         * length. For example, (20, 10) means characters 20 to 29.
         */
        public TextSnippet(@NonNull String text, @NonNull Range range) {
            this.text = text;
            this.range = range;
        }

        @Override
        public String toString() {
            // Only the text, so a snippet prints as its plain line.
            return text;
        }
    }

    /**
     * The page of the match.
     */
    @IntRange(from = 0) public final int pageIndex;

    /**
     * Where the match is on the page.
     */
    @NonNull public final TextBlock textBlock;

    /**
     * The annotation whose text matched, or {@code null} if the page text matched.
     */
    @Nullable public final Annotation annotation;

    /**
     * The text around the match, or {@code null} if there is none.
     */
    @Nullable public final TextSnippet snippet;

    /**
     * A result from this constructor has no snippet.
     */
    public SearchResult(@IntRange(from = 0) int pageIndex, @NonNull TextBlock textBlock, @Nullable Annotation annotation) {
        this(pageIndex, textBlock, null, annotation);
    }

    public SearchResult(@IntRange(from = 0) int pageIndex, @NonNull TextBlock textBlock, @Nullable TextSnippet snippet,
                        @Nullable Annotation annotation) {
        this.pageIndex = pageIndex;
        this.textBlock = textBlock;
        this.snippet = snippet;
        this.annotation = annotation;
    }

    @Override
    public String toString() {
        // A null snippet prints as the string null inside the quotes.
        return "SearchResult{page " + pageIndex + ", " + textBlock.pageRects + ", '" + snippet + "'}";
    }
}
