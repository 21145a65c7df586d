package com.pspdfkit.document;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.actions.Action;

import java.util.List;

/**
 * An entry of the outline (table of contents) of a document.
 */
public class OutlineEntry {

    @NonNull private final String title;

    @NonNull private final List<OutlineEntry> children;

    /** What a tap on the entry does (a {@link com.pspdfkit.annotations.actions.GoToAction} to its page), or null. */
    @Nullable private Action action;

    /** The label of the page the entry leads to, or null. */
    @Nullable private String label;

    public OutlineEntry(@NonNull String title, @NonNull List<OutlineEntry> children) {
        this.title = title;
        this.children = children;
    }

    public OutlineEntry(@NonNull String title, @NonNull List<OutlineEntry> children, @Nullable Action action, @Nullable String label) {
        this(title, children);
        this.action = action;
        this.label = label;
    }

    @Nullable
    public Action getAction() {
        return action;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    /**
     * @return The colour of the title; black, which the outline list shows in its own text colour.
     */
    @ColorInt
    public int getColor() {
        return Color.BLACK;
    }

    /**
     * @return The {@link Typeface} style of the title.
     */
    public int getStyle() {
        return Typeface.NORMAL;
    }

    /**
     * @return Whether the entry's children are shown when the outline opens; they are not.
     */
    public boolean isExpanded() {
        return false;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    /**
     * @return The entries below this one.
     */
    @NonNull
    public List<OutlineEntry> getChildren() {
        return children;
    }
}
