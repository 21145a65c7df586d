package com.pspdfkit.datastructures;

import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * Text selected on a page of a document.
 */
public final class TextSelection {

    /**
     * The page of the selection.
     */
    @IntRange(from = 0) public final int pageIndex;

    /**
     * The selected text.
     */
    @NonNull public final String text;

    /**
     * The selected characters of the page text.
     */
    @NonNull public final Range content;

    /**
     * The rectangles (PDF coordinates) covering the selected text, one per line.
     */
    @NonNull public final List<RectF> rects;

    /**
     * The arguments are kept as given. The list is not copied, and the page index is checked only
     * by the annotation, not at run time.
     */
    public TextSelection(@IntRange(from = 0) int pageIndex, @NonNull String text, @NonNull Range content, @NonNull List<RectF> rects) {
        this.pageIndex = pageIndex;
        this.text = text;
        this.content = content;
        this.rects = rects;
    }
}
