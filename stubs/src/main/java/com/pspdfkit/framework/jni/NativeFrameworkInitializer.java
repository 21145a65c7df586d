// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.content.Context;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

/**
 * Brings up the engine once the library starts. This stand-in reads documents with Apache PDFBox, whose fonts and
 * glyph lists are assets of the application.
 */
public final class NativeFrameworkInitializer {

    public static synchronized void initialize(Context context) {
        if (!PDFBoxResourceLoader.isReady()) {
            PDFBoxResourceLoader.init(context.getApplicationContext());
        }
    }

    private NativeFrameworkInitializer() {
    }
}
