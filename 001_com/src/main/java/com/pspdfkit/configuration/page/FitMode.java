package com.pspdfkit.configuration.page;

/**
 * Defines how a page is fitted into the view when it is shown without zoom.
 */
public enum FitMode {
    /**
     * The whole page is visible.
     */
    FIT_TO_SCREEN,

    /**
     * The page fills the width of the view.
     */
    FIT_TO_WIDTH
}
