package com.pspdfkit.bookmarks;

/**
 * Reads and changes the bookmarks of a document.
 */
public class BookmarkProvider {

    /**
     * @return Whether the bookmarks changed since the document was loaded or saved.
     */
    public boolean hasUnsavedChanges() {
        throw new UnsupportedOperationException("pending");
    }
}
