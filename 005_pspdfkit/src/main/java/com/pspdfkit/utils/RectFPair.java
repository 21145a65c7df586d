/*
 * Pairs a source rectangle with a rectangle that receives its mapping through two matrices; both
 * objects are created once and only their coordinates change.
 */
package com.pspdfkit.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.utilities.RectUtils;

public final class RectFPair {

    /**
     * The reference is final, so the constructor and setRect overwrite its values in place.
     */
    public final RectF originalRect = new RectF();

    /**
     * Stays empty until transform runs, and setRect does not refresh it.
     */
    public final RectF transformedRect = new RectF();

    public RectFPair() {

    }

    public RectFPair(RectF sourceRect) {
        originalRect.set(sourceRect);
    }

    /** Performs transformation of the original rect using two transformation matrices. */
    public final void transform(@NonNull Matrix skewCorrectMatrix, @NonNull Matrix finalMappingMatrix) {
        // The skew correction matrix is passed before the final mapping matrix.
        RectUtils.mapRectWithMatrices(skewCorrectMatrix, finalMappingMatrix, originalRect, transformedRect);
    }

    /** Sets the value of the internal rectF. */
    public final void setRect(float left, float top, float right, float bottom) {
        originalRect.set(left, top, right, bottom);
    }
}
