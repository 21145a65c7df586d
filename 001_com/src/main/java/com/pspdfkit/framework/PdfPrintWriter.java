/*
 * Renders the requested pages of a document into the print destination with the native print
 * processor. The public constructor derives a render density and a monochrome flag from the print
 * attributes. write gathers page indices, fills a NativePrintConfiguration with them and the other
 * settings, and runs native generation on a background scheduler. It reports finished, failed or
 * cancelled through the framework's WriteResultCallback.
 */
package com.pspdfkit.framework;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.support.annotation.NonNull;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.framework.jni.NativePrintConfiguration;
import com.pspdfkit.framework.jni.NativePrintProcessor;
import com.pspdfkit.utils.Size;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.ResourceCompletableObserver;

import java.io.FileOutputStream;
import java.util.HashSet;

@TargetApi(VERSION_CODES.KITKAT)
final class PdfPrintWriter implements PageWriter {
    @NonNull
    private final PdfDocument document;
    private int density = 150;
    private final boolean monochrome;
    @NonNull
    private final Size pageSize;
    private final boolean preview;

    public PdfPrintWriter(@NonNull final PdfDocument document, @NonNull final Size pageSize,
            @NonNull final PrintAttributes attributes, final boolean preview) {
        // Density is the larger of the horizontal and vertical DPI, capped at 72 for preview and
        // 150 otherwise; 300 by 600 DPI gives min(150, 600) = 150, and a 100 DPI preview gives 72.
        // Without a resolution it is 150, and monochrome is set only for COLOR_MODE_MONOCHROME.
        this(document, pageSize,
             (attributes.getResolution() != null) ? Math.min(
                     preview ? 72 : 150,
                     Math.max(attributes.getResolution().getHorizontalDpi(), attributes.getResolution().getVerticalDpi())) : 150,
             attributes.getColorMode() == PrintAttributes.COLOR_MODE_MONOCHROME, preview);
    }

    private PdfPrintWriter(@NonNull final PdfDocument document, @NonNull final Size pageSize, final int density,
            final boolean monochrome, final boolean preview) {
        this.document = document;
        this.pageSize = pageSize;
        this.density = density;
        this.monochrome = monochrome;
        this.preview = preview;
    }

    @Override
    public final void write(@NonNull final PageRange[] pages, @NonNull final ParcelFileDescriptor destination,
            @NonNull final CancellationSignal cancellationSignal, @NonNull final PrintDocumentAdapter.WriteResultCallback callback) {
        // A set drops overlapping indices; ranges 0-2 and 1-3 on a ten-page document give {0, 1,
        // 2, 3}, and a range that starts past the last page adds nothing.
        final HashSet<Integer> pagesToPrint = new HashSet<>();
        for (final PageRange range : pages) {
            // A range may reach past the last page (PageRange.ALL_PAGES ends at Integer.MAX_VALUE).
            for (int page = range.getStart(); page <= range.getEnd() && page < document.getPageCount(); page++) {
                pagesToPrint.add(page);
            }
        }

        // The configuration targets the native document behind this PdfDocument, and the page size
        // in points is truncated to whole numbers.
        final NativePrintConfiguration configuration =
                NativePrintConfiguration.create(PdfPrintWriter.this.document.getInternalDocument().nativeDocument);
        configuration.setPagesToPrint(pagesToPrint);
        configuration.setMediaSize((int) PdfPrintWriter.this.pageSize.width, (int) PdfPrintWriter.this.pageSize.height);
        configuration.setDensity(density);
        configuration.setMonochrome(monochrome);
        configuration.setPreview(preview);
        configuration.setCache(Analytics.getPageCache().nativeCache);

        // The native generator reports progress through the emitter; LATEST keeps only the newest
        // item and ignoreElements drops them all, so only completion or error reaches the
        // observer.
        final Disposable disposable = Flowable.create(new FlowableOnSubscribe<PdfProcessor.ProcessorProgress>() {
            @Override
            public void subscribe(final FlowableEmitter<PdfProcessor.ProcessorProgress> emitter) throws Exception {
                // Output is streamed into a FileOutputStream over the destination's file
                // descriptor.
                NativePrintProcessor.asyncGenerateToDataSink(configuration, ProcessorHelper.createProcessorDelegate(emitter),
                                                             new OutputStreamDataSink(new FileOutputStream(destination.getFileDescriptor())));
            }
        }, BackpressureStrategy.LATEST).ignoreElements()
                       .subscribeOn(Analytics.getSchedulerProvider().getScheduler(10))
                       .subscribeWith(new ResourceCompletableObserver() {
                           @Override
                           public void onComplete() {
                               // Once disposed by cancellation, completion and errors are ignored,
                               // so the callback receives only onWriteCancelled.
                               if (isDisposed()) {
                                   return;
                               }

                               // The finished pages are reported as the same ranges that were
                               // requested.
                               callback.onWriteFinished(pages);
                           }

                           @Override
                           public void onError(final Throwable e) {
                               if (isDisposed()) {
                                   return;
                               }

                               callback.onWriteFailed(null);
                           }
                       });

        // Cancelling stops generation by disposing the subscription and then tells the framework
        // the write was cancelled.
        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                disposable.dispose();
                callback.onWriteCancelled();
            }
        });
    }
}
