// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * The kinds of error the engine reports while processing a document.
 */
public enum NativeProcessorErrorType {
    /** The source document could not be read. */
    READ_ERROR,
    /** The output could not be written. */
    WRITE_ERROR
}
