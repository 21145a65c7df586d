package com.pspdfkit.framework;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.support.annotation.NonNull;

/**
 * Implemented by entities that need to write a paginated document.
 */
interface PageWriter {

    /**
     * Write the document.
     *
     * @param pages The page ranges to write.
     * @param destination The file descriptor to write the PDF to.
     * @param cancellationSignal A signal which will cancel the print operation.
     * @param callback A callback which keeps track of errors, cancellations, and successful writes.
     */
    void write(@NonNull final PageRange[] pages, @NonNull final ParcelFileDescriptor destination,
            @NonNull final CancellationSignal cancellationSignal,
            @NonNull final PrintDocumentAdapter.WriteResultCallback callback);
}
