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
        // The ending is as long as an arrow plus the stroke width, but never longer than half the segment it ends,
        // so two endings of a short segment do not cross.
        final float segmentLength = (float) Math.hypot(next.x - start.x, next.y - start.y);
        // E.g. arrow length 10 and scale 2 give 12, but on a segment 20 long only 10.
        return Math.min(arrowLength + scale, segmentLength / 2f);
    }

    /**
     * @return The path of the line ending, pointing along the x axis with its tip at the origin.
     */
    @NonNull
    public static Path buildPath(@NonNull LineEndType lineEnd, float scale, float offset, @Nullable Path linePath, @Nullable Matrix scaleMatrix) {
        // Every ending lies between x = -offset (where the shortened line meets it) and the origin; arrows are
        // about 1.75 times as long as they are wide.
        final Path path = linePath != null ? linePath : new Path();
        // A passed path is reset and reused, so callers can keep one instance across draws.
        path.reset();
        // E.g. an offset of 14 gives a half width of 8, an arrow 16 wide.
        final float halfWidth = offset / 1.75f;
        // Each half of a bar is at least two stroke widths long, even when the offset is tiny.
        final float barHalfLength = Math.max(halfWidth, scale * 2f);
        switch (lineEnd) {
            case OPEN_ARROW:
                path.moveTo(-offset, -halfWidth);
                path.lineTo(0, 0);
                path.lineTo(-offset, halfWidth);
                break;
            case CLOSED_ARROW:
                path.moveTo(-offset, -halfWidth);
                path.lineTo(0, 0);
                path.lineTo(-offset, halfWidth);
                path.close();
                break;
            case REVERSE_OPEN_ARROW:
                path.moveTo(0, -halfWidth);
                path.lineTo(-offset, 0);
                path.lineTo(0, halfWidth);
                break;
            case REVERSE_CLOSED_ARROW:
                path.moveTo(0, -halfWidth);
                path.lineTo(-offset, 0);
                path.lineTo(0, halfWidth);
                path.close();
                break;
            case SQUARE:
                // The square is offset long and offset tall, centered on the line.
                path.addRect(-offset, -offset / 2f, 0, offset / 2f, Path.Direction.CW);
                break;
            case CIRCLE:
                // The circle's diameter equals the offset, so it touches both -offset and the tip.
                path.addCircle(-offset / 2f, 0, offset / 2f, Path.Direction.CW);
                break;
            case DIAMOND:
                path.moveTo(0, 0);
                path.lineTo(-offset / 2f, -offset / 2f);
                path.lineTo(-offset, 0);
                path.lineTo(-offset / 2f, offset / 2f);
                path.close();
                break;
            case BUTT:
                // The bar stands across the line at its very end.
                path.moveTo(0, -barHalfLength);
                path.lineTo(0, barHalfLength);
                break;
            case SLASH:
                // Slanted by 30 degrees from the perpendicular.
                path.moveTo(-barHalfLength * 0.5f, -barHalfLength);
                path.lineTo(barHalfLength * 0.5f, barHalfLength);
                break;
            // NONE and any type not listed give an empty path.
            case NONE:
            default:
                break;
        }
        return path;
    }

    private LineEndingPaths() {
    }
}
