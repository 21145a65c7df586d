// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * How far a document of a library's index is indexed.
 */
public enum NativeIndexStatus {
    /** The library does not know the document. */
    UNKNOWN,
    /** Waiting to be indexed. */
    QUEUED,
    /** Some pages are indexed; nothing indexes it now. */
    PARTIAL,
    /** Some pages are indexed and it is being indexed now. */
    PARTIAL_AND_INDEXING,
    /** All pages are indexed. */
    FINISHED
}
