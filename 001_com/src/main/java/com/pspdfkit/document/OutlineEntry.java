package com.pspdfkit.document;

import android.support.annotation.NonNull;

/**
 * An entry of the outline (table of contents) of a document.
 */
public class OutlineEntry {

    @NonNull private final String title;

    public OutlineEntry(@NonNull String title) {
        this.title = title;
    }

    @NonNull
    public String getTitle() {
        return title;
    }
}
