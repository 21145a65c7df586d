package com.pspdfkit.utils;

import android.graphics.RectF;

/**
 * A width and a height.
 */
public final class Size {

    public final float width;

    public final float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * @return A rect at the origin with this size.
     */
    public RectF toRect() {
        return new RectF(0, 0, width, height);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Size)) return false;
        final Size size = (Size) o;
        // Float.compare counts NaN as equal to NaN and tells 0.0 from -0.0, matching
        // floatToIntBits in hashCode.
        return Float.compare(size.width, width) == 0 && Float.compare(size.height, height) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(width) + Float.floatToIntBits(height);
    }

    @Override
    public String toString() {
        return "Size{" + width + " x " + height + "}";
    }
}
