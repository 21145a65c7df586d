package com.pspdfkit.configuration.page;

/**
 * How a page of the 1.5.0 viewer is fitted into the view when it is shown without zoom.
 */
public enum PageFitMode {
    /**
     * The whole page is visible.
     */
    FIT_TO_SCREEN,

    /**
     * The page fills the width of the view.
     */
    FIT_TO_WIDTH
}
