package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import com.pspdfkit.annotations.Annotation;

/**
 * One drawing of a drawing mode (a stroke, a shape, a line): it collects the touched points and draws itself
 * while the user draws, and turns into an annotation when the mode commits its drawings.
 * <p>
 * Points are kept in view pixels divided by the zoom scale, so a drawing keeps its place on the page when the
 * zoom changes; {@code matrix} is the page's PDF-to-view matrix and {@code zoomScale} its zoom scale.
 */
public abstract class DrawingTool {

    /**
     * Where a drawing is: being drawn, finished, waiting to be rendered into the page's cached bitmap,
     * rendered there, or left out of the bitmap.
     */
    public enum State {
        IN_PROGRESS, PENDING, RENDERED, HIDDEN
    }

    /**
     * Every new drawing starts in progress.
     */
    @NonNull public State renderState = State.IN_PROGRESS;

    /**
     * Adds a touched point (in view pixels divided by the zoom scale).
     */
    public abstract void addPoint(@NonNull PointF point, @NonNull Matrix matrix, float zoomScale);

    /**
     * Draws onto a canvas in view pixels.
     */
    public abstract void draw(@NonNull Canvas canvas, @NonNull Paint strokePaint, @Nullable Paint fillPaint,
                              @NonNull Matrix matrix, float zoomScale);

    /**
     * Draws onto a canvas already scaled by the zoom scale.
     */
    public abstract void drawWithScaledPaint(@NonNull Canvas canvas, @NonNull Paint strokePaint, @Nullable Paint fillPaint,
                                             @NonNull Matrix matrix, float zoomScale);

    /**
     * @return The annotation of this drawing in page coordinates, or {@code null} if the drawing is too small to
     * make one.
     */
    @Nullable
    public abstract Annotation createAnnotation(int pageIndex, @NonNull Matrix matrix, float zoomScale);

    /**
     * Takes over the geometry and style of an annotation.
     *
     * @return Whether anything changed.
     */
    public abstract boolean updateFromAnnotation(@NonNull Annotation annotation, @NonNull Matrix matrix, float zoomScale);

    /**
     * @return A new paint for the outlines of drawings.
     */
    @NonNull
    public static Paint createPaint() {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Round joins keep the corners of thick strokes from spiking. Butt caps end the stroke
        // exactly at its end points.
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.BUTT);
        return paint;
    }

    /**
     * @return A new paint for the fill of drawings.
     */
    @NonNull
    public static Paint createSelectionPaint() {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /**
     * Gives the paints a drawing's style: the outline its color, its thickness (in PDF points, mapped by the
     * matrix and divided by {@code scale}) and its dashes, the fill its fill color.
     */
    protected static void configurePaints(@NonNull Paint strokePaint, @Nullable Paint fillPaint, int color, int fillColor,
                                          int thickness, @Nullable List<Integer> dashArray, @NonNull Matrix matrix, float scale) {
        // The thickness is mapped from PDF points to view pixels by the matrix, then divided by
        // scale. With a matrix scaling by 2 and scale 2, thickness 10 gives a width of 10.
        final float width = MatrixUtils.mapScalar(thickness, matrix) / scale;
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(width);
        // A pattern of fewer than two values draws solid, since DashPathEffect needs at least one
        // dash and one gap.
        if (dashArray != null && dashArray.size() >= 2) {
            // DashPathEffect needs an even count, so an odd pattern is doubled. For example, [3,
            // 1, 2] becomes [3, 1, 2, 3, 1, 2].
            final float[] intervals = new float[dashArray.size() % 2 == 0 ? dashArray.size() : dashArray.size() * 2];
            for (int i = 0; i < intervals.length; i++) {
                // Lengths are multiples of the stroke width. For example, [3, 3] at width 2 gives
                // dashes and gaps of 6 pixels.
                intervals[i] = dashArray.get(i % dashArray.size()) * width;
            }
            strokePaint.setPathEffect(new DashPathEffect(intervals, 0));
        } else {
            // This way, a paint last set up for a dashed drawing draws solid again.
            strokePaint.setPathEffect(null);
        }
        if (fillPaint != null) {
            fillPaint.setColor(fillColor);
        }
    }
}
