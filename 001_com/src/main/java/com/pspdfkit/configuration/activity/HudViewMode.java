package com.pspdfkit.configuration.activity;

/**
 * Defines when the HUD is shown.
 */
public enum HudViewMode {
    /**
     * Default used by the builder when no mode is set.
     */
    HUD_VIEW_MODE_AUTOMATIC,

    HUD_VIEW_MODE_AUTOMATIC_BORDER_PAGES,

    HUD_VIEW_MODE_VISIBLE,

    HUD_VIEW_MODE_HIDDEN;
}
