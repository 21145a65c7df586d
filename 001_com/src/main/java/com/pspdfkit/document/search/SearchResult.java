package com.pspdfkit.document.search;

import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;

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

        public TextBlock(@NonNull List<RectF> pageRects) {
            this.pageRects = pageRects;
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

    public SearchResult(@IntRange(from = 0) int pageIndex, @NonNull TextBlock textBlock, @Nullable Annotation annotation) {
        this.pageIndex = pageIndex;
        this.textBlock = textBlock;
        this.annotation = annotation;
    }
}
