package com.pspdfkit.ui.search;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;

/**
 * A view that searches the text of a document and reports the results to its listener.
 */
public interface PdfSearchView {

    /**
     * Sets the document to search in.
     */
    void setDocument(@NonNull PdfDocument document, @NonNull PdfConfiguration configuration);

    /**
     * Takes the document away; nothing is searched until a document is set again.
     */
    void clearDocument();

    /**
     * Sets the listener told about the search and its results, or {@code null} to remove it.
     */
    void setSearchViewListener(@Nullable SearchEvents.SearchListener listener);

    /**
     * Sets the text of the search field.
     *
     * @param text   The new search text.
     * @param search Whether a search for the text starts.
     */
    void setInputFieldText(@NonNull String text, boolean search);

    /**
     * Makes the search view visible.
     */
    void show();

    /**
     * Hides the search view together with any results list it shows.
     */
    void hide();

    boolean isDisplayed();
}
