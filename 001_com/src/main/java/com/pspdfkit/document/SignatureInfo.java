package com.pspdfkit.document;

import android.support.annotation.Nullable;

/**
 * The descriptive information of a document, such as its title. It is read from the document and not changed here.
 */
public class SignatureInfo {

    /**
     * Null when the document has no title.
     */
    @Nullable private final String title;

    /**
     * The title is set once here and never changed afterwards.
     */
    public SignatureInfo(@Nullable String title) {
        this.title = title;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    /**
     * @return {@code false}: the information is only read, so it has no unsaved changes.
     */
    public boolean hasUnsavedChanges() {
        return false;
    }
}
