package com.pspdfkit.annotations.actions;

/**
 * Describes playback options for a {@link com.pspdfkit.annotations.actions.RenditionAction}.
 * @see RenditionAction
 */
public enum RenditionFlags {
    /**
     * Automatically start playback on displaying.
     */
    AUTO_PLAY,
    /**
     * Show playback controls like next/prev/volume buttons.
     */
    CONTROLS_ENABLED,
    /**
     * A placeholder for default settings.
     */
    NO_FLAGS
}
