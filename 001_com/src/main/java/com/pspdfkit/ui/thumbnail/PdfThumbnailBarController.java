package com.pspdfkit.ui.thumbnail;

import android.support.annotation.Nullable;

import com.pspdfkit.ui.PdfThumbnailBar;

/**
 * A thumbnail bar: a strip of page thumbnails that tells its listener which page the user picked.
 */
public interface PdfThumbnailBarController {

    /**
     * Sets the listener told when the user picks a page, or {@code null} to remove it.
     */
    void setOnPageChangedListener(@Nullable PdfThumbnailBar.OnPageChangedListener onPageChangedListener);
}
