package com.pspdfkit.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * A rectangle on a page, held both in PDF page coordinates and in the screen coordinates of the page view. The page
 * rect is the one callers set; the screen rect follows it each time {@link #updateScreenRect(Matrix)} runs.
 */
public final class PageRect {

    /** Rect in PDF page coordinates. */
    @NonNull private final RectF pageRect = new RectF();

    /** Rect in screen coordinates of the page view. */
    @NonNull private final RectF screenRect = new RectF();

    /**
     * An empty rect.
     */
    public PageRect() {
    }

    /**
     * @param pageRect Rect in PDF page coordinates; it is copied.
     */
    public PageRect(@NonNull RectF pageRect) {
        this.pageRect.set(pageRect);
    }

    /**
     * @return The rect in PDF page coordinates (the held instance, not a copy).
     */
    @NonNull
    public RectF getPageRect() {
        return pageRect;
    }

    /**
     * @return The rect in screen coordinates as of the last {@link #updateScreenRect(Matrix)} (the held instance).
     */
    @NonNull
    public RectF getScreenRect() {
        return screenRect;
    }

    /**
     * Recomputes the screen rect from the page rect.
     *
     * @param pageMatrix The matrix from PDF page coordinates to screen coordinates.
     */
    public void updateScreenRect(@NonNull Matrix pageMatrix) {
        // mapRect gives the bounds of the mapped corners, so the flipped y axis of PDF space yields a sorted rect.
        pageMatrix.mapRect(screenRect, pageRect);
    }

    /**
     * Sets the rect in PDF page coordinates; the screen rect follows on the next {@link #updateScreenRect(Matrix)}.
     */
    public void set(@NonNull RectF pageRect) {
        this.pageRect.set(pageRect);
    }

    @Override
    public String toString() {
        return "PageRect{page=" + pageRect.toShortString() + ", screen=" + screenRect.toShortString() + "}";
    }
}
