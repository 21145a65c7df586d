package com.pspdfkit.document;

import android.support.annotation.NonNull;

/**
 * A file embedded in a document.
 */
public class EmbeddedFile {

    /**
     * The name the file was embedded under, kept exactly as given.
     */
    @NonNull private final String fileName;

    public EmbeddedFile(@NonNull String fileName) {
        this.fileName = fileName;
    }

    @NonNull
    public String getFileName() {
        return fileName;
    }
}
