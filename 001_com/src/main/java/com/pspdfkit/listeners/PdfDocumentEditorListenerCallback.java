package com.pspdfkit.listeners;

import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Invoked once per finished file write with the non-null Uri written to.
 */
public interface PdfDocumentEditorListenerCallback {
    /**
     * Informs that writing a file has finished.
     *
     * @param documentUri the {@link Uri} which represents the document that was just finished writing to.
     */
    void onFileWriteComplete(@NonNull final Uri documentUri);
}
