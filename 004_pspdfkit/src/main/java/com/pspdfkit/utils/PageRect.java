package com.pspdfkit.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.utilities.DimensionUtils;

/**
 * Holds one rectangle in two coordinate spaces. Only pageRect is state the caller sets; screenRect
 * is derived and goes stale until transformRects runs again after the rect or either matrix
 * changes.
 */
public final class PageRect implements Comparable<PageRect> {

    /** Rect in page coordinates. */
    public final RectF pageRect = new RectF();

    /** Rect in screen coordinates. */
    public final RectF screenRect = new RectF();

    public PageRect() {
    }

    public PageRect(RectF rectF) {
        pageRect.set(rectF);
    }

    /**
     * Overwrites screenRect from the current pageRect; pageRect itself is left unchanged.
     */
    public final void transformRects(@NonNull final Matrix pageMatrix, @NonNull final Matrix documentMatrix) {
        DimensionUtils.mapRectThroughMatrices(pageMatrix, documentMatrix, pageRect, screenRect);
    }

    public final void setPageRect(float left, float top, float right, float bottom) {
        pageRect.set(left, top, right, bottom);
    }

    /**
     * @return The rect in page coordinates (the held instance).
     */
    @NonNull
    public final RectF getPageRect() {
        return pageRect;
    }

    /**
     * @return The rect in screen coordinates as of the last update (the held instance).
     */
    @NonNull
    public final RectF getScreenRect() {
        return screenRect;
    }

    /**
     * Overwrites screenRect from the current pageRect through one matrix from page to screen coordinates.
     */
    public final void updateScreenRect(@NonNull final Matrix pageMatrix) {
        pageMatrix.mapRect(screenRect, pageRect);
    }

    public final void set(@NonNull final RectF rect) {
        pageRect.set(rect);
    }

    /**
     * Only pageRect counts, so two instances with equal page rects but different, possibly stale,
     * screen rects compare equal.
     */
    @Override
    public final boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PageRect that = (PageRect) o;

        return pageRect.equals(that.pageRect);
    }

    /**
     * Must hash only pageRect to stay consistent with equals.
     */
    @Override
    public final int hashCode() {
        return pageRect.hashCode();
    }

    @Override
    @NonNull
    public final String toString() {
        return "PageRect(" +
                "pageRect:{" + pageRect.toShortString() +
                "}, screenRect:{" + screenRect.toShortString() +
                "})";
    }

    /**
     * Orders page rects in reading order: the higher one (PDF coordinates, top above bottom) first, and on the same
     * height the one further left.
     */
    @Override
    public final int compareTo(@NonNull PageRect other) {
        final int byHeight = Float.compare(other.pageRect.top, pageRect.top);
        return byHeight != 0 ? byHeight : Float.compare(pageRect.left, other.pageRect.left);
    }
}
