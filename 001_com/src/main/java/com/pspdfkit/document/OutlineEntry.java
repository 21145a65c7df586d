package com.pspdfkit.document;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * An entry of the outline (table of contents) of a document.
 */
public class OutlineEntry {

    @NonNull private final String title;

    @NonNull private final List<OutlineEntry> children;

    public OutlineEntry(@NonNull String title, @NonNull List<OutlineEntry> children) {
        this.title = title;
        this.children = children;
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
