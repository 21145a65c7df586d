package com.pspdfkit.listeners;

import com.pspdfkit.document.PSPDFDocument;

/**
 * Interface for text selection interaction.
 */
public interface TextSelectionListener {

    /**
     * Called when text selection has begun.
     *
     * @param document The document to which the selected page belongs.
     * @param sourcePageIndex Index of the source page.
     * @param startIndex First selected character on the page.
     * @param endIndex  Last selected character on the page.
     * @return True if the text selection menu should be shown.
     */
    boolean onTextSelectionStarted(PSPDFDocument document, int sourcePageIndex, int startIndex, int endIndex);

    /**
     * Called when text selection has changed.
     *
     * @param document The document to which the selected page belongs.
     * @param sourcePageIndex Index of the source page.
     * @param startIndex First selected character on the page.
     * @param endIndex Last selected character on the page.
     */
    void onTextSelectionChanged(final PSPDFDocument document, final int sourcePageIndex, final int startIndex, final int endIndex);

    /**
     * Called when text selection has ended.
     *
     * @param sourcePageIndex Index of the source page.
     */
    void onTextSelectionEnded(final int sourcePageIndex);

}
