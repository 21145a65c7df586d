// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import java.util.HashSet;

/**
 * What printing writes: the printed pages of a document, the paper size in points, the dots per inch the pages are
 * drawn with, and whether they are drawn in grey.
 */
public final class NativePrintConfiguration {
    final NativeDocument document;
    HashSet<Integer> pagesToPrint = new HashSet<>();
    int mediaWidth;
    int mediaHeight;
    int density = 150;
    boolean monochrome;
    boolean preview;
    NativePageCache cache;

    private NativePrintConfiguration(NativeDocument document) {
        this.document = document;
    }

    public static NativePrintConfiguration create(NativeDocument document) {
        return new NativePrintConfiguration(document);
    }

    public void setPagesToPrint(HashSet<Integer> pagesToPrint) {
        this.pagesToPrint = pagesToPrint;
    }

    public void setMediaSize(int width, int height) {
        this.mediaWidth = width;
        this.mediaHeight = height;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setMonochrome(boolean monochrome) {
        this.monochrome = monochrome;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void setCache(NativePageCache cache) {
        this.cache = cache;
    }
}
