package com.pspdfkit.configuration.theming;

/**
 * The theme in which documents are shown.
 */
public enum ThemeMode {
    /**
     * Pages are shown as they are.
     */
    DEFAULT,

    /**
     * Pages are shown with inverted colors.
     */
    NIGHT
}
