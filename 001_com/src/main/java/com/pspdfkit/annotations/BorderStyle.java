package com.pspdfkit.annotations;

/**
 * NONE and UNKNOWN are separate constants, so code that checks for "no border" has to test NONE
 * specifically.
 */
public enum BorderStyle {
    /**
     * Creates an annotation without a specific border.
     */
    NONE,

    /**
     * Creates an annotation with a continuous border.
     */
    SOLID,

    /**
     * Creates an annotation with a dashed border.
     */
    DASHED,

    /**
     * Creates an annotation with a thick beveled border
     * which lets it appear as if coming off the page.
     */
    BEVELED,

    /**
     * Creates an annotation with a thick engraved border,
     * which lets it appear like being pushed down.
     */
    INSET,

    /**
     * Creates an annotation with a simple line under the text.
     */
    UNDERLINE,

    /**
     * Unknown border style.
     */
    UNKNOWN
}
