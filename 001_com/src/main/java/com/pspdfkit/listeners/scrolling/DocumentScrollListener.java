package com.pspdfkit.listeners.scrolling;

import android.support.annotation.NonNull;

import com.pspdfkit.ui.PdfFragment;

/**
 * A listener for document scrolling.
 */
public interface DocumentScrollListener {
    /**
     * Notifies that we have scrolled current document by some amount.
     *
     * @param fragment    A reference to current UI fragment.
     * @param dx          The amount scrolled horizontally.
     * @param dy          The amount scrolled vertically.
     * @param x           The new horizontal scroll position.
     * @param y           The new vertical scroll position.
     * @param maxScrollX  The maximum horizontal scroll position.
     * @param maxScrollY  The maximum vertical scroll position.
     */
    void onDocumentScrolled(@NonNull final PdfFragment fragment, int dx, int dy, int x, int y, int maxScrollX, int maxScrollY);

    /**
     * Notifies that we updated the scroll state.
     *
     * @param fragment    A reference to current UI fragment.
     * @param newState    The new scroll state.
     */
    void onScrollStateChanged(@NonNull final PdfFragment fragment, @NonNull ScrollState newState);
}
