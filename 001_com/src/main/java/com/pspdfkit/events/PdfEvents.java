package com.pspdfkit.events;

import android.support.annotation.IntRange;

/**
 * Events about the shown document.
 */
public final class PdfEvents {

    /**
     * A page of the document has been shown.
     */
    public static class PageShown {
        /**
         * The zero-based index of the page that was shown.
         */
        @IntRange(from = 0) public final int pageIndex;

        public PageShown(@IntRange(from = 0) int pageIndex) {
            this.pageIndex = pageIndex;
        }
    }

    private PdfEvents() {
    }
}
