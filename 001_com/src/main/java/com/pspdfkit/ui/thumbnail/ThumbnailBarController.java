package com.pspdfkit.ui.thumbnail;

import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.listeners.OnVisibilityChangedListener;

/**
 * A thumbnail bar with its look: the size and border colours of its thumbnails, its background, and the document it
 * shows.
 */
public interface ThumbnailBarController extends PdfThumbnailBarController {

    /**
     * Colour of the area behind the thumbnails.
     */
    void setBackgroundColor(@ColorInt int color);

    @ColorInt
    int getBackgroundColor();

    /**
     * @return Whether the bar's background is fully transparent.
     */
    boolean isBackgroundTransparent();

    /**
     * Width of each thumbnail, annotated to be at least 1, as is the height below.
     */
    @IntRange(from = 1)
    int getThumbnailWidth();

    @IntRange(from = 1)
    int getThumbnailHeight();

    @ColorInt
    int getThumbnailBorderColor();

    @ColorInt
    int getSelectedThumbnailBorderColor();

    /**
     * Takes only sizes of at least 1, like the height setter below.
     */
    void setThumbnailWidth(@IntRange(from = 1) int thumbnailWidth);

    void setThumbnailHeight(@IntRange(from = 1) int thumbnailHeight);

    void setThumbnailBorderColor(@ColorInt int thumbnailBorderColor);

    /**
     * Border colour of the selected thumbnail, kept apart from the plain border colour.
     */
    void setSelectedThumbnailBorderColor(@ColorInt int selectedThumbnailBorderColor);

    /**
     * Listeners told when the bar is shown or hidden. Take them off with the matching remove
     * method.
     */
    void addVisibilityListener(@NonNull OnVisibilityChangedListener listener);

    void removeVisibilityListener(@NonNull OnVisibilityChangedListener listener);

    /**
     * Shows the thumbnails of the given document.
     */
    void setDocument(@NonNull PdfDocument document, @NonNull PdfConfiguration configuration, @NonNull EventDispatcher eventDispatcher);
}
