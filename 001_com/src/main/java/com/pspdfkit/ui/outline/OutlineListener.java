package com.pspdfkit.ui.outline;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.bookmarks.Bookmark;
import com.pspdfkit.bookmarks.BookmarkContract.BookmarkView;

import java.util.List;

/**
 * What the bookmark tab of the outline view asks of the bookmarks of the shown document when the user acts on them.
 */
public interface OutlineListener {

    /**
     * @return The bookmarks of the document, in their order.
     */
    List<Bookmark> getBookmarks();

    /** Adds a bookmark for the page shown. */
    void addBookmark();

    /** @return Whether a bookmark can be added for the page shown. */
    boolean canAddBookmark();

    /** Gives the bookmark a new place in the list. */
    void sortBookmark(@NonNull Bookmark bookmark, int newSortKey);

    /** Gives the bookmark a new name. */
    void renameBookmark(@NonNull Bookmark bookmark, @Nullable String text);

    /** Shows the page of the tapped bookmark. */
    void onBookmarkClick(@NonNull Bookmark bookmark);

    /** @return Whether the bookmark was removed. */
    boolean removeBookmark(@NonNull Bookmark bookmark);

    /** The view is told of every change of the bookmarks from now on. */
    void registerBookmarkView(@NonNull BookmarkView bookmarkView);

    /** The view is told of no more changes. */
    void unregisterBookmarkView(@NonNull BookmarkView bookmarkView);
}
