package com.pspdfkit.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.print.PrintAttributes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.PrintingOptions;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.pspdfkit.utils.Size;

/**
 * Keeps the state of a print operation.
 */
@TargetApi(VERSION_CODES.KITKAT)
final class PrintSession {

    /**
     * A callback interface to help respond to layout changes.
     */
    public interface LayoutCallback {
        /**
         * Called when layout is complete.
         *
         * @param fileName The file name of the document.
         * @param pageCount The number of pages in the document.
         * @param layoutChanged Whether or not the layout has changed.
         */
        void onLayoutSuccess(@NonNull final String fileName, final int pageCount, final boolean layoutChanged);

        /**
         * Called if something went wrong with the layout.
         */
        void onLayoutFailure();

        /**
         * Called if the layout operation was canceled.
         */
        void onLayoutCancel();
    }

    @Nullable
    final PrintingOptions printOptions;
    @Nullable
    final PdfProcessorTask processor;
    @NonNull
    PdfDocument document;
    @Nullable
    PrintAttributes attributes;
    @NonNull
    Size pageSize;
    @NonNull
    Context context;
    boolean preview = false;
    boolean processed = false;

    public PrintSession(@NonNull final Context context, @NonNull final PdfDocument document,
            @Nullable final PrintingOptions printingOptions, @Nullable final PdfProcessorTask processor) {
        this.context = context;
        this.document = document;
        this.processor = processor;
        printOptions = printingOptions;
    }

    @NonNull
    public final String buildFileName() {
        // use the options title if set, otherwise use the document title
        final String title =
                ((printOptions != null) && !TextUtils.isEmpty(printOptions.getDocumentName())) ? printOptions
                        .getDocumentName() : AnnotationHelper.getDocumentTitle(context, document);
        return title + ".pdf";
    }

    /**
     * A document with no pages is reported as a layout failure rather than as an empty document.
     */
    final void notifyLayout(@NonNull final LayoutCallback callback, final boolean layoutChanged) {
        final int pageCount = document.getPageCount();

        if (pageCount > 0) {
            callback.onLayoutSuccess(buildFileName(), pageCount, layoutChanged);
        } else {
            callback.onLayoutFailure();
        }
    }

    static int milsToPoints(final float mils) {
        // Converts thousandths of an inch to points: 8500 (US Letter width)
        // gives 612.
        return (int) ((mils / 1000) * 72);
    }

}
