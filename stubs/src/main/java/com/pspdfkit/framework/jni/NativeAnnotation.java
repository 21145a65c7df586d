// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Refers to an annotation of the engine by its id and page.
 */
public final class NativeAnnotation {

    private final long annotationID;

    private final int pageIndex;

    public NativeAnnotation(long annotationID, int pageIndex) {
        this.annotationID = annotationID;
        this.pageIndex = pageIndex;
    }

    public long getAnnotationID() {
        return annotationID;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public String toString() {
        return "NativeAnnotation{annotationID=" + annotationID + ", pageIndex=" + pageIndex + "}";
    }
}
