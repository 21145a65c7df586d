package com.pspdfkit.bookmarks;

/**
 * Reads and changes the bookmarks of a document.
 */
public class BookmarkProvider {

    /**
     * @return Whether the bookmarks changed since the document was loaded or saved; this provider changes none.
     */
    public boolean hasUnsavedChanges() {
        return false;
    }
}
