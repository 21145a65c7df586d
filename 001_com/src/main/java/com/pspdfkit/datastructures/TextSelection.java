package com.pspdfkit.datastructures;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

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

    public TextSelection(@IntRange(from = 0) int pageIndex, @NonNull String text) {
        this.pageIndex = pageIndex;
        this.text = text;
    }
}
