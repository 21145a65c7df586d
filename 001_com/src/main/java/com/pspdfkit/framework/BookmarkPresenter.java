/*
 * Connects a bookmark list view to the document shown in a PdfFragment. It reads, adds, removes,
 * renames and reorders bookmarks through the document's bookmark provider, and moves the fragment
 * to a tapped bookmark's page. It listens to the fragment for document loads and to the bookmark
 * provider for loaded bookmarks, passing those lists to the registered view. When a new document
 * loads, the bookmark listener moves from the old provider to the new one. Most user actions also
 * send an analytics event.
 */
package com.pspdfkit.framework;

import android.graphics.PointF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.bookmarks.Bookmark;
import com.pspdfkit.bookmarks.BookmarkContract.BookmarkView;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.outline.OutlineListener;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

public final class BookmarkPresenter implements BookmarkView, DocumentListener, OutlineListener {

    @NonNull private final PdfFragment fragment;
    /**
     * Null until registerBookmarkView is called and again after unregisterBookmarkView; bookmark
     * lists that arrive while it is null are dropped.
     */
    @Nullable private BookmarkView bookmarkView;
    /**
     * Taken from the fragment at construction, so it may be null until onDocumentLoaded supplies a
     * document.
     */
    @Nullable private PdfDocument document;

    /**
     * @param fragment An instance of {@link PdfFragment} in which the presenter was used.
     */
    public BookmarkPresenter(@NonNull PdfFragment fragment) {
        this.fragment = fragment;
        this.document = fragment.getDocument();
        this.fragment.addDocumentListener(this);
        if (document != null) {
            document.getBookmarkProvider().addBookmarkListener(this);
        }
    }

    @Override
    public List<Bookmark> getBookmarks() {
        return document == null ?
                Collections.<Bookmark>emptyList() : document.getBookmarkProvider().getBookmarks();
    }

    @Override
    public void addBookmark() {
        final int pageIndex = fragment.getPageIndex();
        // A negative page index means no page is current, so nothing is added and no event is
        // sent.
        if (document == null || pageIndex < 0) {
            return;
        }

        final Bookmark bookmark = new Bookmark(pageIndex);
        // Both callbacks are given, so an add failure lands in the empty error consumer instead of
        // reaching RxJava's global error handler; the event is sent only after the add completes.
        document.getBookmarkProvider().addBookmarkAsync(bookmark).subscribe(new Action() {
            @Override
            public void run() {
                // Track the analytics event.
                Analytics.event().name("add_bookmark").with(bookmark).send();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A failed add creates no bookmark and is not tracked.
            }
        });
    }

    @Override
    public void sortBookmark(@NonNull Bookmark bookmark, int newSortKey) {
        // The key is set on the bookmark itself, not through the provider, so this works even when
        // no document is loaded.
        bookmark.setSortKey(newSortKey);
        Analytics.event().name("sort_bookmark").with(bookmark).send();
    }

    @Override
    public void renameBookmark(@NonNull Bookmark bookmark, @Nullable String text) {
        bookmark.setName(text);
        Analytics.event().name("rename_bookmark").with(bookmark).send();
    }

    @Override
    public void onBookmarkClick(@NonNull Bookmark object) {
        Integer pageIndex = object.getPageIndex();
        // A bookmark without a page index cannot be navigated to, so the tap is ignored and not
        // tracked.
        if (pageIndex == null) {
            return;
        }
        Analytics.event().name("tap_bookmark_in_bookmark_list").with(object).send();
        fragment.beginNavigation();
        fragment.setPageIndex(pageIndex, true);
        fragment.endNavigation();
    }

    @Override
    public boolean removeBookmark(@NonNull Bookmark bookmark) {
        // Short-circuit evaluation means a null document yields false without touching any
        // provider.
        boolean removed = document != null && document.getBookmarkProvider().removeBookmark(bookmark);
        if (removed) {
            // Track the analytics event.
            Analytics.event().name("remove_bookmark").with(bookmark).send();
        }
        return removed;
    }

    @Override
    public boolean canAddBookmark() {
        // Reads the fragment's current document here, while getBookmarks reads the stored field.
        // Example: with bookmarks on pages 0 and 3, page 3 returns false and page 2 returns true.
        PdfDocument document = fragment.getDocument();
        final int currentPageIndex = fragment.getPageIndex();

        if (document == null || currentPageIndex < 0) {
            return false;
        }

        for (Bookmark bookmark : getBookmarks()) {
            Integer pageIndex = bookmark.getPageIndex();
            // The null check must come first, because the comparison unboxes the Integer.
            if (pageIndex != null && pageIndex == currentPageIndex) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void registerBookmarkView(@NonNull BookmarkView bookmarkView) {
        this.bookmarkView = bookmarkView;

        if (document != null) {
            document.getBookmarkProvider().addBookmarkListener(this);
        }

        fragment.addDocumentListener(this);
    }

    @Override
    public void unregisterBookmarkView(@NonNull BookmarkView bookmarkView) {
        // Cleared regardless of which view is passed in, so unregistering any view detaches the
        // current one.
        this.bookmarkView = null;

        if (document != null) {
            document.getBookmarkProvider().removeBookmarkListener(this);
        }

        fragment.removeDocumentListener(this);
    }

    // Proxy calls from Listeners to local BookmarkView.
    @Override
    public void onBookmarksLoaded(@NonNull List<Bookmark> bookmarks) {
        if (bookmarkView != null) {
            bookmarkView.onBookmarksLoaded(bookmarks);
        }
    }

    // DocumentListener implementation.

    @Override
    public void onDocumentLoaded(@NonNull PdfDocument document) {
        // Detaching from the old provider before attaching to the new one stops the previous
        // document's bookmark updates from reaching the view.
        if (this.document != null) {
            this.document.getBookmarkProvider().removeBookmarkListener(this);
        }
        document.getBookmarkProvider().addBookmarkListener(this);
        this.document = document;
        // Pushes the new document's bookmarks to the view immediately, rather than waiting for the
        // provider to report them.
        onBookmarksLoaded(getBookmarks());
    }

    /**
     * A failed load leaves the previous document and its listener in place.
     */
    @Override
    public void onDocumentLoadFailed(@NonNull Throwable exception) {

    }

    // Remaining methods are not implemented.

    @Override
    public boolean onDocumentClick() {
        return false;
    }

    @Override
    public void onPageChanged(@NonNull PdfDocument document, @IntRange(from = 0) int pageIndex) {

    }

    @Override
    public void onDocumentZoomed(@NonNull PdfDocument document, @IntRange(from = 0) int pageIndex, float scaleFactor) {

    }

    @Override
    public boolean onPageClick(@NonNull PdfDocument document, @IntRange(from = 0) int pageIndex, @Nullable MotionEvent event, @Nullable PointF pagePosition, @Nullable Annotation clickedAnnotation) {
        return false;
    }

    @Override
    public boolean onDocumentSave(@NonNull PdfDocument document, @NonNull DocumentSaveOptions options) {
        // Returns true and makes no other change when a save starts.
        return true;
    }

    @Override
    public void onDocumentSaved(@NonNull PdfDocument document) {

    }

    @Override
    public void onDocumentSaveFailed(@NonNull PdfDocument document, @NonNull Throwable exception) {

    }
}
