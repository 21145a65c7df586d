package com.pspdfkit.document;

import android.support.annotation.Nullable;

/**
 * Options used when a document is saved.
 */
public class DocumentSaveOptions {

    @Nullable private final String password;

    /**
     * @param password The password the saved document is encrypted with, or {@code null} for none.
     */
    public DocumentSaveOptions(@Nullable String password) {
        this.password = password;
    }

    @Nullable
    public String getPassword() {
        return password;
    }
}
