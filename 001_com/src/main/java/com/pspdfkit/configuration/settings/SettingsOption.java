package com.pspdfkit.configuration.settings;

/**
 * The options that can be shown in the settings menu of the viewer.
 */
public enum SettingsOption {
    /**
     * Sets of these travel with the activity configuration through serialization.
     */
    SCROLL_DIRECTION,

    PAGE_TRANSITION,

    PAGE_LAYOUT,

    THEME,

    SCREEN_AWAKE
}
