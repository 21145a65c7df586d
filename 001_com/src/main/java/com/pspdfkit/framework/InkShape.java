package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.InkAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One stroke of the ink tool: the touched points, drawn as a path of the stroke's color and thickness.
 */
public final class InkShape extends DrawingTool {

    @ColorInt public int color;
    public int thickness;
    /** The points, in view pixels divided by the zoom scale. */
    @NonNull private final List<PointF> points = new ArrayList<>();
    @NonNull private final Path path = new Path();

    public InkShape(@ColorInt int color, int thickness) {
        this.color = color;
        this.thickness = thickness;
    }

    @Override
    public void addPoint(@NonNull PointF point, @NonNull Matrix matrix, float zoomScale) {
        // The point is copied and stored as given; the caller must already have divided it by the
        // zoom. The matrix and zoom are not applied here.
        points.add(new PointF(point.x, point.y));
    }

    @Override
    public void draw(@NonNull Canvas canvas, @NonNull Paint strokePaint, @Nullable Paint fillPaint, @NonNull Matrix matrix, float zoomScale) {
        // The points are multiplied back to view pixels by the zoom, and the paint is given a
        // scale of 1.
        drawPath(canvas, strokePaint, matrix, 1f, zoomScale);
    }

    @Override
    public void drawWithScaledPaint(@NonNull Canvas canvas, @NonNull Paint strokePaint, @Nullable Paint fillPaint, @NonNull Matrix matrix, float zoomScale) {
        // The points stay unscaled and the zoom is handed to the paint instead.
        drawPath(canvas, strokePaint, matrix, zoomScale, 1f);
    }

    /** Draws the points multiplied by {@code pointScale} with a stroke divided by {@code paintScale}. */
    private void drawPath(@NonNull Canvas canvas, @NonNull Paint strokePaint, @NonNull Matrix matrix, float paintScale, float pointScale) {
        // A stroke without points draws nothing.
        if (points.isEmpty()) return;
        configurePaints(strokePaint, null, color, 0, thickness, null, matrix, paintScale);
        path.reset();
        // The first lineTo of the loop repeats this point, adding a zero-length segment.
        path.moveTo(points.get(0).x * pointScale, points.get(0).y * pointScale);
        for (PointF point : points) {
            path.lineTo(point.x * pointScale, point.y * pointScale);
        }
        canvas.drawPath(path, strokePaint);
    }

    /**
     * @return The stroke's points in PDF page coordinates.
     */
    @NonNull
    public List<PointF> getPdfLine(@NonNull Matrix matrix, float zoomScale) {
        final List<PointF> line = new ArrayList<>(points.size());
        for (PointF point : points) {
            // The points are multiplied back to view pixels, then mapped through the inverse of
            // the page-to-view matrix.
            line.add(new PointF(point.x * zoomScale, point.y * zoomScale));
        }
        MatrixUtils.mapPointsInverse(line, matrix);
        return line;
    }

    @Nullable
    @Override
    public Annotation createAnnotation(int pageIndex, @NonNull Matrix matrix, float zoomScale) {
        // A stroke without points makes no annotation.
        if (points.isEmpty()) return null;
        final InkAnnotation annotation = new InkAnnotation(pageIndex);
        annotation.setColor(color);
        annotation.setThickness(thickness);
        annotation.setInkPaths(Collections.singletonList(getPdfLine(matrix, zoomScale)));
        return annotation;
    }

    /**
     * Takes over the color, thickness and first line of an ink annotation.
     */
    @Override
    public boolean updateFromAnnotation(@NonNull Annotation annotation, @NonNull Matrix matrix, float zoomScale) {
        if (!(annotation instanceof InkAnnotation)) return false;
        final InkAnnotation ink = (InkAnnotation) annotation;
        color = ink.getColor();
        // The thickness is truncated to a whole number, e.g. 2.7 becomes 2.
        thickness = (int) ink.getThickness();
        points.clear();
        final List<List<PointF>> paths = ink.getInkPaths();
        if (paths != null && !paths.isEmpty()) {
            // Only the first ink path is taken. With no paths the points stay empty, yet true is
            // still returned.
            for (PointF point : paths.get(0)) {
                final PointF viewPoint = new PointF(point.x, point.y);
                MatrixUtils.mapPoint(viewPoint, matrix);
                // Mapped to view pixels and divided by the zoom, the reverse of getPdfLine.
                points.add(new PointF(viewPoint.x / zoomScale, viewPoint.y / zoomScale));
            }
        }
        return true;
    }
}
