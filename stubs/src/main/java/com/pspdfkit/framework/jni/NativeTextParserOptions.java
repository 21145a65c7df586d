// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Options of the engine's text extraction.
 */
public enum NativeTextParserOptions {
    FILTER_WATERMARKS
}
