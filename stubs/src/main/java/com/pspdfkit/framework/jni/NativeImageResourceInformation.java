// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import com.pspdfkit.utils.Size;

/**
 * Facts about an image resource of a document.
 */
public final class NativeImageResourceInformation {

    private final Size originalSize;

    public NativeImageResourceInformation(Size originalSize) {
        this.originalSize = originalSize;
    }

    public Size getOriginalSize() {
        return originalSize;
    }
}
