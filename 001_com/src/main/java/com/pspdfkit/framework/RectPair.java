package com.pspdfkit.framework;

import android.graphics.RectF;
import android.support.annotation.NonNull;

// Helper class which wraps two rects together; each edge is the sum of both rects' edges.
public final class RectPair {

    @NonNull
    RectF first = new RectF();

    @NonNull
    RectF second = new RectF();

    /**
     * Math.abs keeps the result non-negative whichever of the summed edges is larger.
     */
    public float getWidth() {
        return Math.abs(first.right + second.right - (first.left + second.left));
    }

    public float getHeight() {
        // Top minus bottom is taken in absolute value, so it works whether y grows up or down.
        return Math.abs(first.top + second.top - (first.bottom + second.bottom));
    }

    public float getLeft() {
        return first.left + second.left;
    }

    public float getRight() {
        return first.right + second.right;
    }

    public float getTop() {
        return first.top + second.top;
    }

    public float getBottom() {
        return first.bottom + second.bottom;
    }
}
