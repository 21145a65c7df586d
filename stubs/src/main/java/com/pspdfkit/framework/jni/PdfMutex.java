// Stands in for the native engine of the PDF library (the 1.5.0 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * The one lock that guards every call into the engine.
 */
public final class PdfMutex {

    private static final Object MUTEX = new Object();

    public static Object get() {
        return MUTEX;
    }

    private PdfMutex() {
    }
}
