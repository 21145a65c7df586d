// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Page boxes of the engine.
 */
public enum NativePDFBoxType {
    MEDIABOX,
    CROPBOX
}
