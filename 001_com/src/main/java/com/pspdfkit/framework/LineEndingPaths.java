package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.LineEndType;

/**
 * Builds the paths of the line endings (arrows, circles, squares...) of line annotations.
 */
public final class LineEndingPaths {

    /**
     * @return How far the line is shortened at {@code start} so that it meets the line ending drawn there.
     */
    public static float computeOffset(@NonNull PointF start, @NonNull PointF next, float scale, float arrowWidth, float arrowLength) {
        throw new UnsupportedOperationException("pending");
    }

    /**
     * @return The path of the line ending, pointing along the x axis with its tip at the origin.
     */
    @NonNull
    public static Path buildPath(@NonNull LineEndType lineEnd, float scale, float offset, @Nullable Path linePath, @Nullable Matrix scaleMatrix) {
        throw new UnsupportedOperationException("pending");
    }

    private LineEndingPaths() {
    }
}
