// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * What processing does with the annotations of the kept pages.
 */
public enum NativeAnnotationProcessingMode {
    /** Annotations stay as they are. */
    KEEP,
    /** Annotations are drawn into the page content and removed. */
    FLATTEN,
    /** Annotations are removed (links stay). */
    REMOVE,
    /** Annotations that are printed are drawn into the page content; all are removed (links stay). */
    PRINT
}
