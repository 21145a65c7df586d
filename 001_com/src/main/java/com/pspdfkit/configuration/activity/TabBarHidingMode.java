package com.pspdfkit.configuration.activity;

/**
 * Defines when the tab bar listing the open documents is shown. This generation of the viewer shows one document at a
 * time, so it never shows a tab bar.
 */
public enum TabBarHidingMode {
    /**
     * The tab bar is shown when more than one document is open.
     */
    AUTOMATIC,

    /**
     * The tab bar is always shown.
     */
    SHOW,

    /**
     * The tab bar is never shown.
     */
    HIDE
}
