package com.pspdfkit.document.printing;

import android.os.Build;
import android.support.annotation.NonNull;

import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PdfDocument;

/**
 * Tells whether documents can be printed on this device.
 */
public final class PrintingHelper {
    @NonNull private static final PrintingHelper instance = new PrintingHelper();

    private PrintingHelper() {
    }

    @NonNull
    public static PrintingHelper getInstance() {
        return instance;
    }

    /**
     * @return Whether the document can be printed: the device has a print framework and the document permits it.
     */
    public boolean forDocument(@NonNull PdfDocument document) {
        // Unlike DocumentPrintManager.canPrint, no configuration is checked here. Only the API
        // level and the document's printing permission count.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && document.hasPermission(DocumentPermission.PRINTING);
    }
}
