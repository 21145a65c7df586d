// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Kinds of PDF objects of the engine.
 */
public enum NativePDFObjectType {
    BOOLEAN,
    INTEGER,
    DOUBLE,
    NAME,
    STRING,
    ARRAY,
    DICTIONARY
}
