/*
 * Holds a page's width and height as whole numbers, with equality over both sides and an ordering
 * by the larger side only.
 */
package com.pspdfkit.document;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class PageSize implements Comparable<PageSize> {

    private final int width;
    private final int height;

    public PageSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    /**
     * The int cast truncates toward zero, so 595.9 by 842.4 becomes 595 by 842.
     */
    public PageSize(float w, float h) {
        this.width = (int) w;
        this.height = (int) h;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PageSize size = (PageSize) o;
        return height == size.height && width == size.width;
    }

    @Override
    public final int hashCode() {
        // Side order matters to the hash, so 3x4 gives 97 and 4x3 gives 127.
        int result = width;
        result = 31 * result + height;
        return result;
    }

    @NonNull
    @Override
    public final String toString() {
        return "PageSize{" +
                "height=" + height +
                ", width=" + width +
                '}';
    }

    /**
     * Compares page sizes by their larger side.
     */
    @Override
    public final int compareTo(@NonNull PageSize other) {
        // Sizes with equal larger sides compare as 0 even when equals says they differ, e.g.
        // 600x800 and 800x300 both have a larger side of 800.
        int thisMax = Math.max(this.width, this.height);
        int otherMax = Math.max(other.width, other.height);
        if (thisMax == otherMax) return 0;
        if (thisMax > otherMax) return 1;
        return -1;
    }
}
