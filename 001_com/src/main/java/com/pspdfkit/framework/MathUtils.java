package com.pspdfkit.framework;

import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * Helper class for doing various math operations.
 */
public final class MathUtils {

    /**
     * Compares two floats using an epsilon based delta instead of exact equality.
     */
    static public boolean isApproximatelyEqual(float a, float b) {
        // The tolerance is absolute. Adjacent floats near 0.1 differ by about 7e-9 and count as
        // equal, but from 1.0 upward only identical values do.
        if (Math.abs(a - b) < 1e-8f) {
            return true;
        }

        return false;
    }

    public static int clampInt(int value, int min, int max) {
        // If min exceeds max, min wins. Example: clampInt(15, 0, 10) is 10 and clampInt(5, 8, 3)
        // is 8.
        return Math.max(min, Math.min(value, max));
    }

    public static float clampFloat(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    public static int clamp(int value, int min, int max) {
        return clampInt(value, min, max);
    }

    public static float clamp(float value, float min, float max) {
        return clampFloat(value, min, max);
    }

    public static boolean isWithinRange(float a, float b) {
        // True for 0 through b inclusive; a negative b always gives false.
        return (a >= 0) && (a <= b);
    }

    /**
     * Creates the union of rectangles from all rectangles in provided list.
     * This function assumes that rectangles coordinate system have y-axis going upwards (top is greater than bottom).
     * The first rectangle is the starting value; any later rectangle that is empty or not normalized is skipped.
     * @param rects A list of rectangles
     * @return A rectangle that is the smallest rectangle containing all rectangles from @rects.
     */
    public static RectF unionRects(List<RectF> rects) {
        if (rects.isEmpty())
        {
            throw new IllegalArgumentException("List of rects may not be empty.");
        }

        // The first rectangle is copied so the caller's list is never mutated. It is used as-is
        // even when empty, and a later valid rectangle then replaces it.
        RectF unionRect = new RectF(rects.get(0));

        for (int i = 1; i < rects.size(); i++) {

            RectF rect = rects.get(i);

            // A valid rectangle needs left < right and bottom < top; zero-width or zero-height
            // rectangles are skipped.
            if (!(rect.left < rect.right && rect.bottom < rect.top)) {
                continue;
            }

            if (!(unionRect.left < unionRect.right && unionRect.bottom < unionRect.top)) {
                // The union so far is empty, so it is replaced by the current rectangle.
                unionRect.left = rect.left;
                unionRect.top = rect.top;
                unionRect.right = rect.right;
                unionRect.bottom = rect.bottom;
                continue;
            }

            // Example: (left 0, top 10, right 5, bottom 0) joined with (3, 12, 8, -2) gives (0,
            // 12, 8, -2).
            if (unionRect.left > rect.left) {
                unionRect.left = rect.left;
            }

            if (unionRect.top < rect.top) {
                unionRect.top = rect.top;
            }

            if (unionRect.right < rect.right) {
                unionRect.right = rect.right;
            }

            if (unionRect.bottom > rect.bottom) {
                unionRect.bottom = rect.bottom;
            }
        }
        return unionRect;
    }

    public static float distanceToRect(PointF from, RectF to) {
        float dx = Math.min(Math.abs(from.x - to.left), Math.abs(from.x - to.right));
        float dy = Math.min(Math.abs(from.y - to.top), Math.abs(from.y - to.bottom));
        // Inside the rectangle the result is the distance to the nearest edge.
        if (to.contains(from.x, from.y)) {
            return Math.min(dx, dy);
        }
        else if ((from.x > to.right) || (from.x < to.left)) {
            if ((from.y > to.top) && (from.y < to.bottom)) {
                return dx;
            }
            else {
                return (float)Math.sqrt(dx * dx + dy * dy);
            }
        }
        else {
            return dy;
        }
    }

    /**
     * Calculates the point of intersection of two lines.
     * Lines are defined with coordinates ({x1, y1}, {x2, y2}) and ({x3, y3}, {x4, y4}).
     * @return The point of intersection; its coordinates are not finite if the lines are parallel.
     */
    @NonNull public static PointF lineIntersection(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        PointF points = new PointF();

        final float d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);

        // d is 0 for parallel or coincident lines; float division then gives infinity or NaN
        // rather than throwing. Example: (0,0)-(2,2) and (0,2)-(2,0) give d = -8 and the point (1,
        // 1).
        points.x = (float)(((x1 * y2 - y1 * x2) * (x3 - x4) - (x1 - x2) * (x3 * y4 - y3 * x4)) / d);
        points.y = (float)(((x1 * y2 - y1 * x2) * (y3 - y4) - (y1 - y2) * (x3 * y4 - y3 * x4)) / d);

        return points;
    }
}
