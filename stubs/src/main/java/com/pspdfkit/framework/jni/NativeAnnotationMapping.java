// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Pairs an annotation before a refresh of its page with the same annotation after it; either side is {@code null}
 * for a removed or an added annotation.
 */
public final class NativeAnnotationMapping {

    private final NativeAnnotation first;

    private final NativeAnnotation second;

    public NativeAnnotationMapping(NativeAnnotation first, NativeAnnotation second) {
        this.first = first;
        this.second = second;
    }

    public NativeAnnotation getFirst() {
        return first;
    }

    public NativeAnnotation getSecond() {
        return second;
    }
}
