package com.pspdfkit.configuration.activity;

/**
 * The ThumbnailBarMode defines how the thumbnail bar is shown.
 */

public enum ThumbnailBarMode {
    /**
     * Default used by the builder when no mode is set.
     */
    THUMBNAIL_BAR_MODE_DEFAULT,

    THUMBNAIL_BAR_MODE_SCROLLABLE,

    THUMBNAIL_BAR_MODE_NONE;
}
