/*
 * Connects the Android print framework to a PrintSession that holds the job's state. onLayout
 * stores the new attributes, preview flag and page size in the session, and may run a
 * pre-processing task once per session that writes a processed copy of the document to the cache
 * directory. It then reports the file name and page count through a LayoutCallbackWrapper, either
 * at once or later from PrintFileSubscriber. onWrite hands the session's document, page size,
 * attributes and preview flag to a PdfPrintWriter, so it needs a prior onLayout. onFinish passes
 * the end of the job to the optional listener.
 */
package com.pspdfkit.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.PrintingOptions;
import com.pspdfkit.document.processor.PageSizes;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.pspdfkit.utils.Size;

import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * Adapts a PDF document to a print service.
 */
@TargetApi(VERSION_CODES.KITKAT)
public final class PdfPrintAdapter extends PrintDocumentAdapter {
    /**
     * A listener interface for the life-cycle of a print task.
     */
    public interface FinishListener {
        /**
         * Called when the print task is finished.
         */
        void onFinished();
    }

    /**
     * Turns the session's layout results into calls on the framework's LayoutResultCallback, so
     * the session never depends on the framework callback type.
     */
    static final class LayoutCallbackWrapper implements PrintSession.LayoutCallback {

        @NonNull
        private final PrintDocumentAdapter.LayoutResultCallback callback;

        public LayoutCallbackWrapper(@NonNull PrintDocumentAdapter.LayoutResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onLayoutSuccess(@NonNull String name, int numPages, boolean changed) {
            // The name comes from the session's buildFileName, such as "Report.pdf", and the page
            // count is always positive here because notifyLayout reports failure for zero pages.
            final PrintDocumentInfo documentInfo =
                    new PrintDocumentInfo.Builder(name)
                            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                            .setPageCount(numPages)
                            .build();
            callback.onLayoutFinished(documentInfo, changed);
        }

        @Override
        public final void onLayoutFailure() {
            // Failure is reported with no error message.
            callback.onLayoutFailed(null);
        }

        @Override
        public final void onLayoutCancel() {
            callback.onLayoutCancelled();
        }
    }

    @NonNull
    private final PrintSession printSession;
    private final Context context;

    /**
     * An optional listener for the life-cycle of the print task.
     */
    @Nullable
    private final FinishListener finishListener;

    /**
     * Create a new print adapter for the given document.
     *
     * @param context The context to use for interacting with the device.
     * @param document The document being printed.
     * @param printingOptions Options for the print job, which may provide a pre-processing step to take prior to printing.
     * @param processor An optional processing task to apply to the document prior to printing.
     * @param finishListener An optional listener for the life-cycle of the print task.
     */
    public PdfPrintAdapter(@NonNull Context context, @NonNull PdfDocument document,
            @Nullable PrintingOptions printingOptions, @Nullable PdfProcessorTask processor,
            @Nullable FinishListener finishListener) {
        this.context = context;
        this.finishListener = finishListener;
        printSession = new PrintSession(context, document, printingOptions, processor);
    }

    @Override
    public final void onLayout(
            @Nullable final PrintAttributes oldAttributes,
            @NonNull final PrintAttributes newAttributes,
            @NonNull final CancellationSignal cancellationSignal,
            @NonNull final PrintDocumentAdapter.LayoutResultCallback callback,
            @NonNull final Bundle bundle) {
        final PrintSession.LayoutCallback layoutCallback = new LayoutCallbackWrapper(callback);
        // A job cancelled before layout starts is reported at once, and the session is left
        // unchanged.
        if (cancellationSignal.isCanceled()) {
            layoutCallback.onLayoutCancel();
            return;
        }

        // The preview flag is read from the layout bundle under the key EXTRA_PRINT_PREVIEW and is
        // false when absent.
        final boolean preview = bundle.getBoolean("EXTRA_PRINT_PREVIEW", false);
        // Layout counts as changed when there are no old attributes, when they differ from the new
        // ones, or when preview mode flipped since the last layout; equal attributes with preview
        // going from false to true still give true.
        final boolean layoutChanged = !(oldAttributes != null && oldAttributes.equals(newAttributes))
                || preview != printSession.preview;
        printSession.preview = preview;
        printSession.attributes = newAttributes;
        // Media size is given in thousandths of an inch and converted to points; US Letter, 8500
        // by 11000, becomes 612 by 792. Without a media size the default page size is used.
        if (newAttributes.getMediaSize() != null) {
            final int width = PrintSession.milsToPoints(newAttributes.getMediaSize().getWidthMils());
            final int height = PrintSession.milsToPoints(newAttributes.getMediaSize().getHeightMils());
            printSession.pageSize = new Size(width, height);
        } else {
            printSession.pageSize = PageSizes.DEFAULT_SIZE;
        }

        // The document is pre-processed only once per session.
        PdfProcessorTask task = null;
        // Once processed is set, later layouts skip pre-processing, and an explicit processor task
        // is chosen over one built from the printing options.
        if (!printSession.processed) {
            if (printSession.processor != null) {
                task = printSession.processor;
            } else if (printSession.printOptions != null) {
                task = printSession.printOptions.createProcessorTask(printSession.document);
            }
        }

        if (task != null) {
            // The processed copy goes into a "print" folder in the app cache under the normalized
            // file name, and any earlier file with that name is deleted first.
            final String fileName = printSession.buildFileName();
            final File printDirectory = new File(printSession.context.getCacheDir(), "print");
            printDirectory.mkdirs();
            final File outputFile = new File(printDirectory, StringNormalizer.normalize(fileName));
            outputFile.delete();
            // Processing runs on a background scheduler, and the layout result arrives later
            // through PrintFileSubscriber, so this method returns without notifying.
            final Disposable disposable = PdfProcessor.processDocument(task, outputFile)
                    .onBackpressureDrop()
                    .subscribeOn(Analytics.getSchedulerProvider().getScheduler(10))
                    .subscribeWith(new PrintFileSubscriber(printSession, layoutCallback, outputFile, layoutChanged));
            // Cancelling during processing disposes the subscription and reports the layout as
            // cancelled.
            cancellationSignal.setOnCancelListener(new PrintCancelListener(printSession, disposable, layoutCallback));
            return;
        }

        // With no task to run, the document is used as it is and marked processed, so later
        // layouts skip the task lookup.
        printSession.processed = true;
        printSession.notifyLayout(layoutCallback, layoutChanged);
    }

    @Override
    public final void onWrite(@NonNull final PageRange[] pages, @NonNull final ParcelFileDescriptor destination,
            @NonNull final CancellationSignal cancellationSignal,
            @NonNull final PrintDocumentAdapter.WriteResultCallback callback) {
        // Attributes are only set by onLayout, so a write with no prior layout fails.
        if (printSession.attributes == null) {
            callback.onWriteFailed(null);
        } else {
            // write the document
            new PdfPrintWriter(printSession.document, printSession.pageSize, printSession.attributes, printSession.preview)
                    .write(pages, destination, cancellationSignal, callback);
        }
    }

    @Override
    public final void onFinish() {
        super.onFinish();
        if (finishListener != null) {
            finishListener.onFinished();
        }
    }
}
