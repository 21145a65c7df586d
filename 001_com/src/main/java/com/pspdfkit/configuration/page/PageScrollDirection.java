package com.pspdfkit.configuration.page;

/**
 * The direction in which the pages of the 1.5.0 viewer follow each other.
 */
public enum PageScrollDirection {
    /**
     * Pages follow each other from left to right.
     */
    HORIZONTAL,

    /**
     * Pages follow each other from top to bottom.
     */
    VERTICAL
}
