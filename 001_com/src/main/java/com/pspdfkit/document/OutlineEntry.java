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

    /**
     * The list is kept as given and not copied, so later changes to the caller's list show here.
     */
    @NonNull private final List<OutlineEntry> children;

    /** What a tap on the entry does (a {@link com.pspdfkit.annotations.actions.GoToAction} to its page), or null. */
    @Nullable private Action action;

    /** The label of the page the entry leads to, or null. */
    @Nullable private String label;

    /** The title's colour and {@link Typeface} style; whether the children show when the outline opens. */
    @ColorInt private int color = Color.BLACK;
    private int style = Typeface.NORMAL;
    private boolean expanded;

    /**
     * The entry gets no action and no label, a black title in normal style, and starts collapsed.
     */
    public OutlineEntry(@NonNull String title, @NonNull List<OutlineEntry> children) {
        this.title = title;
        this.children = children;
    }

    public OutlineEntry(@NonNull String title, @NonNull List<OutlineEntry> children, @Nullable Action action, @Nullable String label,
            @ColorInt int color, int style, boolean expanded) {
        // The short constructor runs first; the given values then replace its defaults.
        this(title, children);
        this.action = action;
        this.label = label;
        this.color = color;
        this.style = style;
        this.expanded = expanded;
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
     * @return The colour of the title; black where the document gives none, which the outline list shows in its own
     * text colour.
     */
    @ColorInt
    public int getColor() {
        return color;
    }

    /**
     * @return The {@link Typeface} style of the title.
     */
    public int getStyle() {
        return style;
    }

    /**
     * @return Whether the entry's children are shown when the outline opens.
     */
    public boolean isExpanded() {
        return expanded;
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
        // This returns the list held by the entry, which is also the list passed to the
        // constructor.
        return children;
    }
}
