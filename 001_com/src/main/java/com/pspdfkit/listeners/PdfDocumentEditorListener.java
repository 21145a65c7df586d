package com.pspdfkit.listeners;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import com.pspdfkit.ui.DocumentSaver;

import java.util.HashSet;

/**
 * Provides notifications when document editing has been completed and allows to customize the completion handling.
 */
public interface PdfDocumentEditorListener {
    /**
     * Called when the user finishes editing the document.
     *
     * @param context                         The current context.
     * @param documentSaver                   The {@link DocumentSaver} instance associated with the document.
     * @param view                            The View that has been tapped.
     * @param originalDocumentEditedOrChanged Whether the original document was changed.
     * @param callback                        The callback to inform once a file has been written.
     */
    void onDone(@NonNull final Context context,
                @NonNull final DocumentSaver documentSaver,
                @NonNull final View view,
                final boolean originalDocumentEditedOrChanged,
                @NonNull final PdfDocumentEditorListenerCallback callback);

    /**
     * Called when the user has selected the pages that should be exported.
     *
     * @param context       The current context.
     * @param documentSaver The {@link DocumentSaver} instance to export pages from.
     * @param pageIndices   The set of pages to be exported.
     * @param callback      The callback to inform once a file has been written.
     */
    void onExportPages(@NonNull final Context context,
                       @NonNull final DocumentSaver documentSaver,
                       @NonNull final HashSet<Integer> pageIndices,
                       @NonNull final PdfDocumentEditorListenerCallback callback);

    /**
     * Informs about the resolved {@link Uri} of a prior file chooser call.
     *
     * @param context     The current context.
     * @param uri         The resolved {@link Uri}.
     * @param requestCode The request code that was used when launching the file chooser. This is one of
     *                    {@link #SAVE_FILE_CHOOSER_REQUEST_CODE} and {@link #EXPORT_FILE_CHOOSER_REQUEST_CODE}.
     * @param callback    The callback to inform once a file has been written.
     */
    void onFileChooserResult(@NonNull final Context context,
                             @NonNull final Uri uri,
                             final int requestCode,
                             @NonNull final PdfDocumentEditorListenerCallback callback);

    /**
     * The request code that will be used for the save file chooser.
     */
    int SAVE_FILE_CHOOSER_REQUEST_CODE = 999;

    /**
     * The request code that will be used for the export file chooser.
     */
    int EXPORT_FILE_CHOOSER_REQUEST_CODE = 998;
}
