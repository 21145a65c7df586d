package com.pspdfkit.bookmarks;

import android.support.annotation.NonNull;

import com.pspdfkit.bookmarks.BookmarkContract.BookmarkView;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads and changes the bookmarks of a document.
 */
public class BookmarkProvider {

    @NonNull private final List<Bookmark> bookmarks = new ArrayList<>();
    @NonNull private final List<BookmarkView> listeners = new CopyOnWriteArrayList<>();
    private boolean changed;

    /**
     * @return Whether the bookmarks changed since the document was loaded or saved.
     */
    public boolean hasUnsavedChanges() {
        return changed;
    }

    /**
     * Takes the present bookmarks as the saved ones; the document calls this when it saves.
     */
    public synchronized void saveChanges() {
        changed = false;
    }

    /**
     * @return The bookmarks, those with a sort key first in its order, then the others in the order they were added.
     */
    @NonNull
    public synchronized List<Bookmark> getBookmarks() {
        final List<Bookmark> sorted = new ArrayList<>(bookmarks);
        Collections.sort(sorted, new Comparator<Bookmark>() {
            @Override
            public int compare(Bookmark a, Bookmark b) {
                final int ka = a.getSortKey() == null ? Integer.MAX_VALUE : a.getSortKey();
                final int kb = b.getSortKey() == null ? Integer.MAX_VALUE : b.getSortKey();
                return ka < kb ? -1 : (ka == kb ? 0 : 1);
            }
        });
        return sorted;
    }

    /**
     * @return Adds the bookmark when subscribed, on the subscribing thread, and tells the listeners.
     */
    @NonNull
    public Completable addBookmarkAsync(@NonNull final Bookmark bookmark) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                synchronized (BookmarkProvider.this) {
                    bookmarks.add(bookmark);
                    changed = true;
                }
                notifyListeners();
            }
        });
    }

    /**
     * @return Whether the bookmark was one of the document and is removed.
     */
    public boolean removeBookmark(@NonNull Bookmark bookmark) {
        final boolean removed;
        synchronized (this) {
            removed = bookmarks.remove(bookmark);
            changed |= removed;
        }
        if (removed) {
            notifyListeners();
        }
        return removed;
    }

    /**
     * The listener is told of every change of the bookmarks; added once however often it is added.
     */
    public void addBookmarkListener(@NonNull BookmarkView listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeBookmarkListener(@NonNull BookmarkView listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        final List<Bookmark> current = getBookmarks();
        for (BookmarkView listener : listeners) {
            listener.onBookmarksLoaded(current);
        }
    }
}
