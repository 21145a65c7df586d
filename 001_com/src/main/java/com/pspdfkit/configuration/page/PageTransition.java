package com.pspdfkit.configuration.page;

/**
 * Defines how the view moves from one page to the next.
 */
public enum PageTransition {
    /**
     * Pages snap into place, one page per swipe.
     */
    PER_PAGE,

    /**
     * Pages scroll freely as one continuous strip.
     */
    CONTINUOUS
}
