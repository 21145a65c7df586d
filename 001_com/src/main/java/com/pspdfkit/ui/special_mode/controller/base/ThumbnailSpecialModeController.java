package com.pspdfkit.ui.special_mode.controller.base;

import android.support.annotation.NonNull;

import com.pspdfkit.ui.PdfThumbnailGrid;

/**
 * Base controller interface for Thumbnail Grid controllers.
 */
public interface ThumbnailSpecialModeController extends SpecialModeLifecycle {

    /**
     * Gets a reference to the thumbnail grid of this controller.
     */
    @NonNull
    PdfThumbnailGrid getThumbnailGrid();

}
