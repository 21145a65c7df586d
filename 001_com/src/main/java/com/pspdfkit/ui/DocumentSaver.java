package com.pspdfkit.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.jni.NativeDocumentSaveOptions;

import java.util.HashSet;

/**
 * Provides access to the document and to methods for saving it.
 */
public interface DocumentSaver {

    @NonNull
    PdfDocument getDocument();

    /**
     * Saves the document to the given file path.
     */
    boolean saveDocument( @NonNull final String filePath,  @Nullable final NativeDocumentSaveOptions nativeSaveOptions);

    /**
     * Saves the given pages of the document to the given file path.
     *
     * @param pagesToRetain      The set of pages that will be retained in the exported document.
     * @param targetFilePath The file the document should be written to.
     * @param nativeSaveOptions  A {@link NativeDocumentSaveOptions} POJO instructing how to save the document.
     */
    boolean saveDocumentWithPages(@NonNull HashSet<Integer> pagesToRetain, @NonNull String targetFilePath, @Nullable NativeDocumentSaveOptions nativeSaveOptions);
}
