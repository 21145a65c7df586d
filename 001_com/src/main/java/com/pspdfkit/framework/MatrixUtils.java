package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import java.util.List;

/** Helper class for manipulations with Matrix with different coordinate system orientations. */
public final class MatrixUtils {
    /** This is used as an object mutex so we don't allocate new arrays to do the mapping. */
    private static final float[] tmpValues = new float[2];

    /** Map point to new coordinate system. */
    public static void mapPointTo(@NonNull PointF src, @NonNull PointF dst, @NonNull Matrix matrix) {
        // Copies first so src is left untouched and dst receives the mapped result.
        dst.set(src);
        mapPointInternal(dst, matrix);
    }

    /** Map point to new coordinate system, in place. */
    public static void mapPoint(@NonNull PointF point, @NonNull Matrix matrix) {
        mapPointInternal(point, matrix);
    }

    /** Map point from target coordinate system, in place. */
    public static void mapPointInverse(@NonNull PointF point, @NonNull Matrix matrix) {
        // invert's return value is ignored; for a non-invertible matrix the mapping uses whatever
        // invert left in tmp.
        final Matrix tmp = new Matrix();
        matrix.invert(tmp);
        mapPointInternal(point, tmp);
    }

    /** Map list of points to new coordinate system, in place. */
    public static void mapPoints(@NonNull List<PointF> points, @NonNull Matrix matrix) {
        for (PointF point : points) {
            mapPointInternal(point, matrix);
        }
    }

    /** Map list of points from target coordinate system, in place. */
    public static void mapPointsInverse(@NonNull List<PointF> points, @NonNull Matrix matrix) {
        // The inverse is computed once and reused for every point instead of once per point.
        final Matrix inverse = new Matrix();
        matrix.invert(inverse);
        for (PointF point : points) {
            mapPointInternal(point, inverse);
        }
    }

    private static void mapPointInternal(@NonNull PointF point, @NonNull Matrix matrix) {
        // The shared two-element buffer avoids an allocation per point, so all mapping threads
        // serialize on it; writing the result back must stay inside the lock.
        synchronized (tmpValues) {
            tmpValues[0] = point.x;
            tmpValues[1] = point.y;
            matrix.mapPoints(tmpValues);
            point.x = tmpValues[0];
            point.y = tmpValues[1];
        }
    }

    /** Map size to a new coordinate system. */
    public static float mapScalar(float scalar, @NonNull Matrix matrix) {
        return mapScalarInternal(scalar, matrix);
    }

    /** Map size from a new coordinate system. */
    public static float mapScalarInverse(float scalar, @NonNull Matrix matrix) {
        Matrix tmpMatrix = new Matrix();
        matrix.invert(tmpMatrix);
        return mapScalarInternal(scalar, tmpMatrix);
    }

    /**
     * Only the X scale is used, so for a non-uniform or rotated matrix the result reflects
     * horizontal scale alone. For example, a scale of 2 maps 5 to 10.
     */
    public static float mapScalarInternal(float scalar, @NonNull Matrix matrix) {
        // Extract scale
        float[] buffer = new float[9];
        matrix.getValues(buffer);

        return scalar * buffer[Matrix.MSCALE_X];
    }

    /** Map rect coordinates to new coordinate system and flip the Y axis, in place. */
    @NonNull
    public static RectF mapRectFlipY(@NonNull RectF rect, @NonNull Matrix matrix) {
        matrix.mapRect(rect);
        // Swaps only when bottom exceeds top, so the result always has top >= bottom, which is the
        // Y-up orientation.
        if (rect.bottom > rect.top) {
            float tmp = rect.top;
            rect.top = rect.bottom;
            rect.bottom = tmp;
        }
        return rect;
    }

    /** Map rect coordinates from a new coordinate system and flip the Y axis, in place. */
    public static void mapRectInverseFlipY(@NonNull RectF rect, @NonNull Matrix matrix) {
        final Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapRect(rect);
        // Unlike mapRectFlipY, this swap is unconditional, so top and bottom are exchanged
        // whatever order mapRect produced.
        float tmp = rect.bottom;
        rect.bottom = rect.top;
        rect.top = tmp;
    }

    /** Map rect coordinates from a new coordinate system into dst and flip the Y axis. */
    public static void mapRectTo(@NonNull RectF src, @NonNull RectF dst, @NonNull Matrix matrix) {
        dst.set(src);
        mapRectInverseFlipY(dst, matrix);
    }

    /** Map rect coordinates to new coordinate system, in place. Does _not_ flip the Y axis. */
    public static void mapRectInPlace(@NonNull RectF rect, @NonNull Matrix matrix) {
        matrix.mapRect(rect);
    }

    /** Map rect coordinates to new coordinate system. Does _not_ flip the Y axis. */
    public static void mapRectCopy(@NonNull RectF src, @NonNull RectF dst, @NonNull Matrix matrix) {
        dst.set(src);
        matrix.mapRect(dst);
    }

    /** Create a new matrix for scaling @source to @target. */
    @NonNull
    public static Matrix createFitMatrix(@NonNull RectF source, @NonNull RectF target) {
        // Calculate horizontal and vertical scaling.
        float xScale = source.width() / target.width();
        // A zero-width or zero-height target gives an infinite or NaN scale; both scales then
        // reset to 1 together.
        float yScale = source.height() / target.height();
        if (!isFinite(xScale) || !isFinite(yScale)) {
            xScale = 1.0f;
            yScale = 1.0f;
        }

        // Build the matrix.
        Matrix matrix = new Matrix();
        matrix.setScale(xScale, yScale);
        // Anchors target's left/bottom corner onto source's left/bottom. For example, source
        // 0..200 wide and target 0..100 wide gives xScale 2 and a translate of 0.
        matrix.postTranslate(source.left - target.left * xScale, source.bottom - target.bottom * yScale);

        return matrix;
    }

    /**
     * Returns true when the supplied float is not NaN nor infinity.
     *
     * @param value to check.
     * @return false when the value is infinity or NaN, true otherwise.
     */
    public static boolean isFinite(float value) {
        return !Float.isInfinite(value) && !Float.isNaN(value);
    }
}
