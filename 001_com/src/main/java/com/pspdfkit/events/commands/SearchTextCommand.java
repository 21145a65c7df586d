package com.pspdfkit.events.commands;

import android.support.annotation.NonNull;

/**
 * Posted on a document view's event bus to search the document for a text, for example the selected text.
 */
public final class SearchTextCommand {

    /** The text to search for. */
    @NonNull public final String text;

    /**
     * The text is stored as given, without trimming or other changes.
     */
    public SearchTextCommand(@NonNull String text) {
        this.text = text;
    }
}
