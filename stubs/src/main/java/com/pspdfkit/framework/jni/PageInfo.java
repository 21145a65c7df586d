// Stands in for the native engine of the PDF library (the 1.5.0 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Facts about one page of a {@link Document}.
 */
public final class PageInfo {

    private final Size size;

    public PageInfo(Size size) {
        this.size = size;
    }

    public Size getSize() {
        return size;
    }
}
