package com.pspdfkit.configuration.page;

/**
 * Defines how many pages are shown side by side.
 */
public enum LayoutMode {
    /**
     * Single pages in portrait, pairs of pages in landscape.
     */
    AUTO,

    /**
     * Always one page.
     */
    SINGLE,

    /**
     * Always two pages side by side.
     */
    DOUBLE
}
