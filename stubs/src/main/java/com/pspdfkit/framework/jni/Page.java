// Stands in for the native engine of the PDF library (the 1.5.0 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of a {@link Document}: hands on to the newer engine stand-in's {@link NativePage}. Its raw pointer is a
 * number under which {@link PSPDFKitNative} finds the page again.
 */
public final class Page {

    private static final Map<Long, NativePage> PAGES = new HashMap<>();
    private static long nextPointer = 1;

    private final NativePage page;
    private final long rawPointer;

    Page(NativePage page) {
        this.page = page;
        synchronized (PAGES) {
            rawPointer = nextPointer++;
            PAGES.put(rawPointer, page);
        }
    }

    @Nullable
    static NativePage forPointer(long rawPointer) {
        synchronized (PAGES) {
            return PAGES.get(rawPointer);
        }
    }

    public long getRawPointer() {
        return rawPointer;
    }

    public TextParser getTextParser() {
        return new TextParser(page.getTextParser());
    }
}
