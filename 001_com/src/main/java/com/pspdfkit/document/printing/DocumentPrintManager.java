package com.pspdfkit.document.printing;

import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.AnnotationHelper;
import com.pspdfkit.framework.PdfPrintAdapter;

/**
 * Prints documents through Android's print framework.
 */
public final class DocumentPrintManager {
    /**
     * Created eagerly; the manager holds no state, so one instance serves every caller.
     */
    @NonNull private static final DocumentPrintManager instance = new DocumentPrintManager();

    private DocumentPrintManager() {
    }

    @NonNull
    public static DocumentPrintManager getInstance() {
        return instance;
    }

    /**
     * @return Whether printing is offered: the configuration enables it and the device has a print framework.
     */
    public boolean isPrintingEnabled(@NonNull PdfActivityConfiguration configuration) {
        // Android's print framework arrived with API 19 (KITKAT).
        return configuration.isPrintingEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * @return Whether the document can be printed: printing is offered and the document permits it.
     */
    public boolean canPrint(@NonNull PdfActivityConfiguration configuration, @NonNull PdfDocument document) {
        return isPrintingEnabled(configuration) && document.hasPermission(DocumentPermission.PRINTING);
    }

    /**
     * Starts a print job for the document: its pages, as the options choose, go to the print framework, which shows
     * its dialog.
     *
     * @param options The pages, annotation processing and job name; {@code null} prints the whole document.
     */
    public void print(@NonNull FragmentActivity activity, @NonNull PdfDocument document, @Nullable PrintingOptions options) {
        // Callers check isPrintingEnabled first, because devices below API 19 have no print
        // service.
        final PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        // The job name comes from the options; otherwise the document's title is used.
        final String jobName = options != null ? options.getDocumentName() : AnnotationHelper.getDocumentTitle(activity, document);
        // Default print attributes are used; the user chooses paper and printer in the system
        // dialog.
        printManager.print(jobName, new PdfPrintAdapter(activity, document, options, null, null),
                           new PrintAttributes.Builder().build());
    }
}
