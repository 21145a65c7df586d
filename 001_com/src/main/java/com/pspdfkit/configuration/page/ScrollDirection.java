package com.pspdfkit.configuration.page;

/**
 * Defines the direction in which the pages of a document are scrolled.
 */
public enum ScrollDirection {
    /**
     * Pages scroll sideways.
     */
    HORIZONTAL,

    /**
     * Pages scroll up and down.
     */
    VERTICAL
}
