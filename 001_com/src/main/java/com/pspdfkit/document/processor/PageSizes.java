package com.pspdfkit.document.processor;

import com.pspdfkit.utils.Size;

/**
 * Page sizes in PDF points.
 */
public final class PageSizes {
    /** A4 (210 x 297 mm), the size used when no other is known. */
    public static final Size DEFAULT_SIZE = new Size(595, 842);

    /**
     * Holds constants only, so it is never instantiated.
     */
    private PageSizes() {
    }
}
