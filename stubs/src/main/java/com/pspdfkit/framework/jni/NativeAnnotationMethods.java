// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Helpers of the engine for single annotations.
 */
public final class NativeAnnotationMethods {

    /**
     * @return The page text that a text markup annotation covers.
     */
    public static String getHighlightedText(NativeAnnotation annotation, NativeAnnotationManager annotationManager) {
        // The annotation manager of this stand-in holds no annotation.
        throw new IllegalArgumentException("No such annotation: " + annotation);
    }

    private NativeAnnotationMethods() {
    }
}
