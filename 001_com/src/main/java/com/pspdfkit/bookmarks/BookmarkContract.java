package com.pspdfkit.bookmarks;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * What a view showing the bookmarks of a document and its source of bookmarks agree on.
 */
public final class BookmarkContract {

    /**
     * Not instantiable; the class only groups the interface.
     */
    private BookmarkContract() {
    }

    /**
     * A view of the bookmarks: told each time the bookmarks of the document change.
     */
    public interface BookmarkView {
        /**
         * @param bookmarks All bookmarks of the document, in their order.
         */
        void onBookmarksLoaded(@NonNull List<Bookmark> bookmarks);
    }
}
