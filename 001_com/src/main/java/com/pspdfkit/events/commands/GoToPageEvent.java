package com.pspdfkit.events.commands;

import android.support.annotation.IntRange;

/**
 * Posted on a document view's event bus to show another page, for example by a link's go-to action.
 */
public final class GoToPageEvent {

    /** The page to show. */
    @IntRange(from = 0) public final int pageIndex;

    /** The page shown when the event was posted, or -1 if not known. */
    @IntRange(from = -1) public final int fromPageIndex;

    public GoToPageEvent(@IntRange(from = 0) int pageIndex, @IntRange(from = -1) int fromPageIndex) {
        this.pageIndex = pageIndex;
        this.fromPageIndex = fromPageIndex;
    }

    /**
     * For posters that do not know the current page; fromPageIndex is then -1.
     */
    public GoToPageEvent(@IntRange(from = 0) int pageIndex) {
        this(pageIndex, -1);
    }
}
