/*
 * Keeps what is needed to print a document from a dialog: the activity, the document, an optional
 * dialog provider, a page index, an optional job name, and whether the dialog is showing. The
 * listener it creates clears that flag whenever the dialog ends. On a print request, the listener
 * also hands the document and the chosen options to DocumentPrintManager and records a print
 * analytics event with the processing mode.
 */
package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.DocumentPrintManager;
import com.pspdfkit.document.printing.PrintingOptions;
import com.pspdfkit.ui.dialog.DocumentPrintDialog;
import com.pspdfkit.ui.dialog.PrintDialogProvider;

public final class PrintDialogHandler {
    @NonNull final PdfDocument document;
    @Nullable final String printJobName;
    @Nullable public FragmentActivity activity;
    @IntRange(from = 0) final int pageIndex;
    @Nullable PrintDialogProvider dialog;
    /**
     * Within this class the flag is only cleared, and both dialog outcomes clear it.
     */
    boolean dialogShowing;

    public PrintDialogHandler(@NonNull FragmentActivity activity,
                              @NonNull PdfDocument document,
                              @Nullable PrintDialogProvider dialog,
                              @IntRange(from = 0) int pageIndex,
                              @Nullable String printJobName) {
        this.activity = activity;
        this.document = document;
        this.dialog = dialog;
        this.pageIndex = pageIndex;
        this.printJobName = printJobName;
    }

    @NonNull final DocumentPrintDialog.PrintDialogListener createPrintListener(@NonNull final FragmentActivity activity) {
        return new DocumentPrintDialog.PrintDialogListener() {
            @Override public final void onPrintRequested(@NonNull final PrintingOptions options) {
                PrintDialogHandler.this.dialogShowing = false;
                // Prints with the activity passed to createPrintListener rather than the activity
                // field, so reassigning the field later does not affect this listener.
                DocumentPrintManager.getInstance().print(activity, PrintDialogHandler.this.document, options);
                Analytics.getClient().event("print").addString("processing_mode", options.getProcessingMode().name()).send();
            }

            @Override public final void onDismissed() {
                PrintDialogHandler.this.dialogShowing = false;
            }
        };
    }
}
