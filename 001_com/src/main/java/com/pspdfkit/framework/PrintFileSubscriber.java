/*
 * Handles the result of the pre-processing step started in PdfPrintAdapter.onLayout. On completion
 * it reopens the processed file as the session's document, using the old document's password. It
 * then marks the session processed and calls clearCache for the new title and page count, and only
 * after that does it notify layout. An error, or a failure to open the file, is reported as a
 * layout failure, and progress items are ignored.
 */
package com.pspdfkit.framework;

import android.net.Uri;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.PdfProcessor;

import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.io.IOException;

final class PrintFileSubscriber extends DisposableSubscriber<PdfProcessor.ProcessorProgress> {
    final PrintSession.LayoutCallback callback;
    final File file;
    final boolean layoutChanged;
    final PrintSession session;

    PrintFileSubscriber(PrintSession session, PrintSession.LayoutCallback callback, File file, boolean layoutChanged) {
        this.session = session;
        this.callback = callback;
        this.file = file;
        this.layoutChanged = layoutChanged;
    }

    /**
     * A disposed subscriber means the layout was cancelled, so no failure is reported on top of
     * it.
     */
    public final void onError(Throwable e) {
        if (isDisposed()) {
            return;
        }
        callback.onLayoutFailure();
    }

    public final void onComplete() {
        if (isDisposed()) {
            return;
        }
        try {
            // The password is read from the document being replaced, since the processed copy is
            // opened with the same one.
            session.document = PdfDocument.open(session.context, Uri.fromFile(file), session.document.getInternalDocument().getPassword());
        } catch (IOException e) {
            callback.onLayoutFailure();
            return;
        }

        session.processed = true;
        // Layout is notified only after clearCache completes, so the page count it reports comes
        // from the reopened document.
        Analytics.getInstance().clearCache(session.document.getTitle(), session.document.getPageCount()).subscribe(new CompletableCallback() {
            @Override
            public void onComplete() {
                PrintFileSubscriber.this.session.notifyLayout(PrintFileSubscriber.this.callback, PrintFileSubscriber.this.layoutChanged);
            }
        });
    }

    public final void onNext(PdfProcessor.ProcessorProgress ignored) {
    }
}
