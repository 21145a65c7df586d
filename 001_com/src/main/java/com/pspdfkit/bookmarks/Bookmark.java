package com.pspdfkit.bookmarks;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.UUID;

/**
 * A bookmark of a document: a page the user marked, with an optional name and a place in the bookmark list.
 */
public final class Bookmark {

    /** Stays the same for the life of the bookmark, whatever its name or order. */
    @NonNull private final String identifier = UUID.randomUUID().toString();
    @Nullable private final Integer pageIndex;
    @Nullable private String name;
    @Nullable private Integer sortKey;

    /**
     * @param pageIndex The page the bookmark leads to.
     */
    public Bookmark(@IntRange(from = 0) int pageIndex) {
        // The only constructor, so a new bookmark has no name and no sort key.
        this.pageIndex = pageIndex;
    }

    @NonNull
    public String getIdentifier() {
        return identifier;
    }

    /**
     * @return The page the bookmark leads to, {@code null} if it leads to none.
     */
    @Nullable
    public Integer getPageIndex() {
        return pageIndex;
    }

    /**
     * @return The page the bookmark leads to, 0 if it leads to none.
     */
    public int getPage() {
        // Gives 0 both for page 0 and for no page. Use getPageIndex to tell the two apart.
        return pageIndex == null ? 0 : pageIndex;
    }

    /**
     * @return The name given by the user, {@code null} if none.
     */
    @Nullable
    public String getTitle() {
        // Returns the name given through setName.
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    /**
     * @return The place of the bookmark in the bookmark list, {@code null} if it was never placed.
     */
    @Nullable
    public Integer getSortKey() {
        return sortKey;
    }

    /**
     * Once set, the sort key cannot go back to null.
     */
    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }
}
