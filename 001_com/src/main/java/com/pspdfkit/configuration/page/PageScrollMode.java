package com.pspdfkit.configuration.page;

/**
 * How the pages of the 1.5.0 viewer scroll.
 */
public enum PageScrollMode {
    /**
     * Pages scroll as one continuous strip.
     */
    CONTINUOUS,

    /**
     * One page at a time, snapping to the next page.
     */
    PER_PAGE
}
