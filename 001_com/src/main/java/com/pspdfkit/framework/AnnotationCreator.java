package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BorderStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawing made of points, built up over several touches: lines, polylines and polygons.
 * <p>
 * A touch that goes down adds a point; while the touch is in progress ({@link #inProgress}), its moves drag the
 * last point (the first move of the first touch adds the second point).
 */
public abstract class AnnotationCreator extends DrawingTool {

    @ColorInt protected int strokeColor;
    @ColorInt protected int fillColor;
    protected int thickness;
    @NonNull protected BorderStyle borderStyle;
    @Nullable protected List<Integer> dashPattern;
    /** The points, in view pixels divided by the zoom scale. */
    @NonNull protected final List<PointF> points = new ArrayList<>();
    /** Whether the outline is closed (a finished polygon). */
    protected boolean closed;
    /** Whether a touch drawing this is in progress. */
    public boolean inProgress;

    protected AnnotationCreator(@ColorInt int strokeColor, @ColorInt int fillColor, int thickness,
                                @NonNull BorderStyle borderStyle, @Nullable List<Integer> dashPattern) {
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.thickness = thickness;
        this.borderStyle = borderStyle;
        this.dashPattern = dashPattern;
    }

    /**
     * Draws the points; {@code scale} maps them to the canvas (1 on a canvas already scaled by the zoom).
     */
    protected abstract void onDraw(@NonNull Canvas canvas, @NonNull Paint strokePaint, @Nullable Paint fillPaint, float scale);

    /**
     * Called before each drawing with the page's matrix and zoom scale.
     */
    protected void updateScale(@NonNull Matrix matrix, float matrixScale) {
    }

    @Override
    public void addPoint(@NonNull PointF point, @NonNull Matrix matrix, float zoomScale) {
        setEndPoint(point, matrix, zoomScale);
    }

    /**
     * Adds the point, or moves the last point to it while a touch is in progress and there are two points or more.
     */
    public void setEndPoint(@NonNull PointF endPoint, @NonNull Matrix matrix, float matrixScale) {
        // Until two points exist every call adds one, so the first touch down and its first move
        // give start and end. After that a move during a touch drags the last point and a new
        // touch adds a vertex. E.g. down at A, moves to B then C give [A, C].
        if (points.size() < 2 || !inProgress) {
            // Copied, so the caller may reuse its PointF.
            points.add(new PointF(endPoint.x, endPoint.y));
        } else {
            points.get(points.size() - 1).set(endPoint);
        }
    }

    @NonNull
    public final List<PointF> getPoints() {
        // The live list, not a copy: changes made through it change the drawing.
        return points;
    }

    public final void setPoints(@NonNull PointF... newPoints) {
        points.clear();
        for (PointF point : newPoints) {
            // Copied, so later changes to the arguments do not move the drawing.
            points.add(new PointF(point.x, point.y));
        }
    }

    /**
     * @return The points in PDF page coordinates.
     */
    @NonNull
    public final List<PointF> getScaledPoints(@NonNull Matrix matrix, float matrixScale) {
        final List<PointF> scaled = new ArrayList<>(points.size());
        for (PointF point : points) {
            // Points are stored divided by the zoom scale; multiplying first restores view pixels,
            // then the inverse matrix gives page coordinates. E.g. (50, 20) at scale 2 is (100,
            // 40) before the inverse mapping.
            scaled.add(new PointF(point.x * matrixScale, point.y * matrixScale));
        }
        MatrixUtils.mapPointsInverse(scaled, matrix);
        return scaled;
    }

    /** Ends the touch in progress. */
    public void cancel() {
        // The points stay; since inProgress is now false, the next touch adds a new point instead
        // of dragging.
        inProgress = false;
    }

    /** Lets go of this drawing: it is finished, and a polygon's outline is closed. */
    public void release() {
        inProgress = false;
        // Nothing in this class sets closed back to false.
        closed = true;
    }

    @Override
    public final void draw(@NonNull Canvas canvas, @NonNull Paint strokePaint, @Nullable Paint fillPaint, @NonNull Matrix matrix, float zoomScale) {
        updateScale(matrix, zoomScale);
        // For an unscaled canvas: the paint is set up at scale 1 and onDraw multiplies the points
        // by the zoom scale.
        configurePaints(strokePaint, fillPaint, strokeColor, fillColor, thickness, dashPattern, matrix, 1f);
        onDraw(canvas, strokePaint, fillPaint, zoomScale);
    }

    @Override
    public final void drawWithScaledPaint(@NonNull Canvas canvas, @NonNull Paint strokePaint, @Nullable Paint fillPaint, @NonNull Matrix matrix, float zoomScale) {
        updateScale(matrix, zoomScale);
        // For a canvas that already applies the zoom: the paint is scaled instead and the points
        // are drawn at scale 1. Mixing the two would apply the zoom twice.
        configurePaints(strokePaint, fillPaint, strokeColor, fillColor, thickness, dashPattern, matrix, zoomScale);
        onDraw(canvas, strokePaint, fillPaint, 1f);
    }

    /**
     * Takes over the points (mapped to view pixels divided by the zoom scale) and the style of a line, polyline
     * or polygon.
     */
    @Override
    public boolean updateFromAnnotation(@NonNull Annotation annotation, @NonNull Matrix matrix, float zoomScale) {
        final List<PointF> mapped = new ArrayList<>();
        for (PointF point : AnnotationHelper.getLinePoints(annotation)) {
            final PointF viewPoint = new PointF(point.x, point.y);
            MatrixUtils.mapPoint(viewPoint, matrix);
            // Dividing by the zoom scale stores the points as touches are stored, which
            // getScaledPoints undoes.
            viewPoint.set(viewPoint.x / zoomScale, viewPoint.y / zoomScale);
            mapped.add(viewPoint);
        }
        // Compared before the fields are overwritten. The line width is cut to an int, so e.g. 2.7
        // against 2 counts as unchanged.
        final boolean changed = !mapped.equals(points) || strokeColor != annotation.getColor()
                || fillColor != annotation.getFillColor() || thickness != (int) annotation.getLineWidth()
                || borderStyle != annotation.getBlendMode();
        points.clear();
        points.addAll(mapped);
        strokeColor = annotation.getColor();
        fillColor = annotation.getFillColor();
        thickness = (int) annotation.getLineWidth();
        borderStyle = annotation.getBlendMode();
        dashPattern = annotation.getBorderDashArray();
        return changed;
    }
}
