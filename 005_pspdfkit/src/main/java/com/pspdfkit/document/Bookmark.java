package com.pspdfkit.document;

import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.OutlineElement;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Bookmark represents a single bookmark/outline element.
 */
public class Bookmark {

    /**
     * Bookmarks can be rendered in styles such as bold or bold and italic.
     */
    @IntDef(flag=true, value = {
            Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC }
    )
    @Retention(RetentionPolicy.SOURCE)
    public @interface BookmarkStyle {}

    /** The {@link Action} that this bookmark links to. */
    @Nullable private Action action;

    /** The title of the bookmark. */
    @Nullable private final String title;

    /** The color of this bookmark. */
    private final int color;

    /** The style of this bookmark.  <br/>See {@link BookmarkStyle} for details. */
    @BookmarkStyle
    private final int style;

    /** Nested {@link Bookmark} elements. */
    @NonNull private final List<Bookmark> children;

    /**
     * You can programmatically create a new bookmark using this constructor.
     *
     * @param title The name of the bookmark.
     * @param color The text color of the bookmark.
     * @param style The {@link BookmarkStyle} of the bookmark.
     * @param children  The nested bookmarks.
     */
    public Bookmark(@Nullable String title, int color, @BookmarkStyle int style, @NonNull List<Bookmark> children) {
        // The list is stored by reference, not copied, so later changes to it made by the caller
        // show up in getChildren().
        this.title = title;
        this.color = color;
        this.style = style;
        this.children = children;
    }

    /**
     * Converts a native element into a public API object.
     * @param element Element to convert.
     */
    public Bookmark(OutlineElement element) {
        // Builds the whole subtree recursively, turning native outline nodes into Bookmark
        // objects.
        this.title = element.getTitle();
        this.color = element.getColor();

        // Convert bold+italic style for further usage as Typeface.* constants.
        if (element.isBoldStyle() && element.isItalicStyle()) {
            this.style = Typeface.BOLD_ITALIC;
        } else if (element.isBoldStyle()) {
            this.style = Typeface.BOLD;
        } else if(element.isItalicStyle()) {
            this.style = Typeface.ITALIC;
        } else {
            this.style = Typeface.NORMAL;
        }

        this.action = Converters.nativeActionToAction(element.getAction());

        // When the native node has no children, an empty list is used, so getChildren() never
        // returns null for this constructor.
        if (element.getChildren() == null) {
            children = new ArrayList<>(0);
        } else {
            children = new ArrayList<>(element.getChildren().size());
            for (OutlineElement nativeChild : element.getChildren()) {
                Bookmark child = new Bookmark(nativeChild);
                // Children with a null or empty title are dropped, at every nesting level. As a
                // result, getChildren().size() can be smaller than the native child count.
                if(child.getTitle() != null && child.getTitle().length() > 0) {
                  children.add(child);
                }
            }
        }
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @ColorInt
    public int getColor() {
        return color;
    }

    @BookmarkStyle
    public int getStyle() {
        return style;
    }

    @NonNull
    public List<Bookmark> getChildren() {
        return children;
    }

    @Nullable
    public Action getAction() {
        return action;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Bookmark bookmark = (Bookmark) o;

        // Children are not compared here. Two bookmarks with the same title, color, style and
        // action are equal even if their subtrees differ.
        if (color != bookmark.color) return false;
        if (style != bookmark.style) return false;
        if (action != null ? !action.equals(bookmark.action) : bookmark.action != null)
            return false;
        return !(title != null ? !title.equals(bookmark.title) : bookmark.title != null);

    }

    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + color;
        result = 31 * result + style;
        result = 31 * result + (action != null ? action.hashCode() : 0);
        // Only the child count goes into the hash, not the children themselves. Equal bookmarks
        // can still get different hashes when their child counts differ.
        return 31 * result + children.size();
    }

    @Override
    public String toString() {
        return "Bookmark{" +
                "action=" + action +
                ", title='" + title + '\'' +
                ", color=" + color +
                ", style=" + style +
                '}';
    }
}
