package com.pspdfkit.document;

/**
 * The boxes of a PDF page.
 */
public enum PageBox {
    /**
     * The whole page.
     */
    MEDIA_BOX,

    /**
     * The visible part of the page.
     */
    CROP_BOX
}
