// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import java.util.HashSet;

/**
 * What processing writes: the pages of a document that are kept and what happens to their annotations.
 */
public final class NativeProcessorConfiguration {
    final NativeDocument document;
    /** Kept page indexes; {@code null} keeps every page. */
    HashSet<Integer> pagesToKeep;
    NativeAnnotationProcessingMode annotationProcessingMode = NativeAnnotationProcessingMode.KEEP;

    private NativeProcessorConfiguration(NativeDocument document) {
        this.document = document;
    }

    public static NativeProcessorConfiguration create(NativeDocument document) {
        return new NativeProcessorConfiguration(document);
    }

    public void setPagesToKeep(HashSet<Integer> pagesToKeep) {
        this.pagesToKeep = pagesToKeep;
    }

    public void setAnnotationProcessingMode(NativeAnnotationProcessingMode mode) {
        this.annotationProcessingMode = mode;
    }
}
