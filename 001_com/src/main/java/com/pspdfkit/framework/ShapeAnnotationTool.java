package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.CircleAnnotation;
import com.pspdfkit.annotations.ShapeAnnotation;
import com.pspdfkit.annotations.SquareAnnotation;

import java.util.List;

/**
 * Builds a square or circle annotation from a drag gesture and draws its preview.
 */
public final class ShapeAnnotationTool extends BaseAnnotationTool {
    /**
     * List of possible shapes this tool can draw.
     */
    public enum ShapeType {
        /** The tool draws {@link SquareAnnotation}s. */
        SQUARE,
        /** The tool draws {@link CircleAnnotation}s. */
        CIRCLE
    }

    /** The shape-type this tool will draw. */
    @NonNull
    public ShapeType shapeType;

    /**
     * @param startX The start X coordinate of the drag gesture.
     */
    private float startX = -1.0f;
    /**
     * @param startY The start Y coordinate of the drag gesture.
     */
    private float startY = -1.0f;
    /**
     * @param bounds The bounds of the shape.
     */
    @NonNull
    public final RectF bounds = new RectF();
    /**
     * @param dragged Indicates whether the user has done a dragging gesture.
     */
    public boolean dragged;
    /**
     * @param strokeWidth Border width of the shape to draw.
     */
    private float strokeWidth;
    /**
     * @param path The path of the shape to draw.
     */
    @NonNull
    private final Path path = new Path();
    /**
     * @param scaledPath A memory to hold the scaled path, if scaling is needed.
     */
    @NonNull
    private final Path scaledPath = new Path();
    /**
     * @param scaleMatrix A matrix to hold the scale matrix, if scaling is needed.
     */
    @NonNull
    private final Matrix scaleMatrix = new Matrix();
    /**
     * @param insetBounds This memory is used for storing and manipulating the bounds for the shape to draw.
     */
    @NonNull
    private final RectF insetBounds = new RectF();

    /**
     * Starts a new shape annotation tool with the given state.
     *
     * @param strokeColor The stroke color to start the tool with.
     * @param fillColor The fill color to start the tool with.
     * @param strokeWidth The stroke width to start the tool with.
     * @param lineStyle The line style to start the tool with.
     * @param dashArray The dash array to start the tool with.
     * @param shapeType The shape type to start the tool with.
     */
    public ShapeAnnotationTool(@ColorInt final int strokeColor, @ColorInt final int fillColor, final int strokeWidth,
            @NonNull final BorderStyle lineStyle, @Nullable final List<Integer> dashArray, @NonNull final ShapeType shapeType) {
        super(strokeColor, fillColor, strokeWidth, lineStyle, dashArray);
        this.shapeType = shapeType;
    }

    /**
     * Creates a new square shape tool with a solid border of width 1.
     */
    public ShapeAnnotationTool() {
        this(0, 0, 1, BorderStyle.SOLID, null, ShapeType.SQUARE);
    }

    @Override
    public final void addPoint(@NonNull final PointF screenPoint, @NonNull final Matrix viewToPageSpace, final float zoomScale) {
        // -1 in either start coordinate means no start point has been recorded yet, so the first
        // point becomes the anchor.
        if (startX == -1.0f || startY == -1.0f) { // Dragging start point
            startX = screenPoint.x;
            startY = screenPoint.y;
        } else { // Dragging end point
            // Since we start dragging from a point defined downwards, we would possibly have negative
            // bounds if we go right-to-left.
            final float minimumDragDistance = MatrixUtils.mapScalar(32.0f, viewToPageSpace) / zoomScale;
            final float minimumBoundsDistance = 2 * (MatrixUtils.mapScalar(thickness, viewToPageSpace) / zoomScale);
            final float radius = Math.max(minimumBoundsDistance, minimumDragDistance);
            final float xDragDistance = Math.abs(screenPoint.x - startX);
            final float yDragDistance = Math.abs(screenPoint.y - startY);
            // Both axes must reach the radius, otherwise a small tap-sized shape is shown instead.
            if (xDragDistance >= radius && yDragDistance >= radius) {
                bounds.set(startX, startY, screenPoint.x, screenPoint.y);
                bounds.sort();
                dragged = true;
            } else { // We have not dragged far enough to show the shape, draw a shape of minimum size.
                if (!dragged) {
                    // Direction is the sign of the drag on each axis; a zero drag counts as positive.
                    final float xDir = screenPoint.x >= startX ? 1f : -1f;
                    final float yDir = screenPoint.y >= startY ? 1f : -1f;
                    // The minimum-size shape is only set once, before any real drag has happened.
                    bounds.set(startX, startY, startX + xDir * radius, startY + yDir * radius);
                    bounds.sort();
                    dragged = true;
                }

            }
        }
    }

    @Override
    public final void draw(@NonNull final Canvas canvas,
            @NonNull final Paint strokePaint, @Nullable final Paint fillPaint,
            @NonNull final Matrix viewToPageSpace, final float zoomScale) {
        configurePaints(strokePaint, fillPaint, viewToPageSpace, 1f);

        // The stroke width is recomputed on every draw because the inset in drawShape depends on
        // the current view mapping.
        strokeWidth = MatrixUtils.mapScalar(thickness, viewToPageSpace) / zoomScale;
        drawShape(canvas, strokePaint, fillPaint, zoomScale);
    }

    @Override
    public final void drawWithScaledPaint(@NonNull final Canvas canvas,
            @NonNull final Paint strokePaint, @Nullable final Paint fillPaint,
            @NonNull final Matrix pageToViewSpace, final float zoomScale) {
        configurePaints(strokePaint, fillPaint, pageToViewSpace, zoomScale);

        strokeWidth = MatrixUtils.mapScalar(thickness, pageToViewSpace) / zoomScale;
        drawShape(canvas, strokePaint, fillPaint, 1f);
    }

    private void drawShape(@NonNull final Canvas canvas,
            @NonNull final Paint strokePaint, @Nullable final Paint fillPaint, final float viewScaleFactor) {
        if (bounds.width() <= 0 || bounds.height() <= 0) { // Nothing to draw here.
            return;
        }

        // Build the path
        path.reset();

        // Set inset bounds according to current stroke width, because the shape will be centered on the path,
        // so we need to reduce the bounds by half of the line width.
        insetBounds.set(bounds);
        // Insetting by half the stroke keeps the stroke inside the bounds, since a stroke is
        // centred on the path.
        insetBounds.inset(strokeWidth / 2f, strokeWidth / 2f);

        // If inset cuts the dimension smaller than 0, then adjust it to be at least 1 px wide.
        if (insetBounds.width() <= 0) {
            // Insetting by (width - 1), a negative amount, widens the rectangle to exactly 1 unit;
            // the height is handled the same way.
            insetBounds.inset(insetBounds.width() - 1f, 0);
        }
        if (insetBounds.height() <= 0) {
            insetBounds.inset(0, insetBounds.height() - 1f);
        }

        // Build the shape.
        if (shapeType == ShapeType.CIRCLE) { // Circle
            // Corner radii of half the width and height turn the rounded rectangle into an
            // ellipse.
            buildShapePath(insetBounds, insetBounds.width() / 2f, insetBounds.height() / 2f, path);
        } else if (shapeType == ShapeType.SQUARE) { // Square
            buildShapePath(insetBounds, 0, 0, path);
        } else {
            throw new IllegalStateException("Shape type is not implemented: " + shapeType);
        }

        // If we are rendering with a scale other than 1, we draw a scaled path.
        // Otherwise we can just draw the original path.
        if (viewScaleFactor != 1f) {
            // Scale the path according to the view scale.
            scaleMatrix.setScale(viewScaleFactor, viewScaleFactor);
            RectUtils.transformPath(path, scaledPath, scaleMatrix);

            if (fillPaint != null) {
                canvas.drawPath(scaledPath, fillPaint);
            }

            canvas.drawPath(scaledPath, strokePaint);
        } else {
            if (fillPaint != null) {
                canvas.drawPath(path, fillPaint);
            }

            canvas.drawPath(path, strokePaint);
        }
    }

    @NonNull
    private static Path buildShapePath(@NonNull final RectF bounds, final float cornerRadiusX, final float cornerRadiusY,
            @Nullable final Path outPath) {
        final float l = bounds.left;
        final float t = bounds.top;
        final float r = bounds.right;
        final float b = bounds.bottom;
        final float w = r - l;
        final float h = b - t;

        // Radii are clamped to half the side, so neighbouring corners can meet but never overlap.
        final float cx = MathUtils.clamp(cornerRadiusX, 0f, w / 2f);
        final float cy = MathUtils.clamp(cornerRadiusY, 0f, h / 2f);

        final Path path = outPath == null ? new Path() : outPath;
        if (cx == 0 && cy == 0) { // Regular rectangle.
            // The path is built in reverse direction, starting at the bottom-left corner.
            path.moveTo(l, b);
            path.lineTo(l, t);
            path.lineTo(r, t);
            path.lineTo(r, b);
            path.close();
        } else { // Rectangle with rounded corners.
            // 1 - kappa, for approximating a quarter ellipse with a cubic Bezier curve.
            final float xf = 0.44771528f * cx;
            final float yf = 0.44771528f * cy;

            // The path is built in reverse direction, starting at the bottom side.
            path.moveTo(l + cx, b);
            path.cubicTo(l + xf, b, l, b - yf, l, t + cy); // left bottom corner
            path.lineTo(l, t + cy); // left side
            path.cubicTo(l, t + yf, l + xf, t, l + cx, t); // left top corner
            path.lineTo(r - cx, t); // top side
            path.cubicTo(r - xf, t, r, t + yf, r, t + cy); // right top corner
            path.lineTo(r, b - cy); // right side
            path.cubicTo(r, b - yf, r - xf, b, r - cx, b); // right bottom corner
            path.lineTo(l + cx, b); // back to starting point
            path.close();
        }
        return path;
    }

    @Override
    @Nullable
    public final Annotation createAnnotation(final int pageIndex,
            @NonNull final Matrix viewToPageSpace, final float zoomScale) {
        // Empty or inverted bounds produce no annotation.
        if (bounds.width() <= 0 || bounds.height() <= 0) { return null; }

        // Scale the bounds by the zoom scale factor, then map them using the given matrix.
        RectF boundsInDocument = new RectF(bounds);
        // Bounds are scaled by the zoom first and only then mapped, the reverse of the scaling in
        // updateFromAnnotation.
        boundsInDocument.left *= zoomScale;
        boundsInDocument.right *= zoomScale;
        boundsInDocument.top *= zoomScale;
        boundsInDocument.bottom *= zoomScale;

        final RectF smallBounds = new RectF();
        MatrixUtils.mapRectTo(boundsInDocument, smallBounds, viewToPageSpace);

        ShapeAnnotation toAdd;
        if (shapeType == ShapeType.SQUARE) { // Square
            toAdd = new SquareAnnotation(pageIndex, smallBounds);

        } else if (shapeType == ShapeType.CIRCLE) { // Circle
            toAdd = new CircleAnnotation(pageIndex, smallBounds);

        } else {
            return null;
        }

        // Apply the drawing style to the annotation.
        toAdd.setColor(color);
        toAdd.setLineWidth((float) thickness);
        toAdd.setBlendMode(borderStyle);
        if (dashArray != null) { toAdd.setBorderDashArray(CollectionUtils.copyList(dashArray)); }

        toAdd.setFillColor(fillColor);

        return toAdd;
    }

    @Override
    public final boolean updateFromAnnotation(@NonNull final Annotation annotation,
            @NonNull final Matrix pageToViewSpace, final float zoomScale) {
        boolean changed = false;

        // Set the bounds of the position for this shape.
        // The annotation bounds are mapped using the given matrix with the zoom scale removed.
        Matrix screenMatrix = new Matrix(pageToViewSpace);
        // The zoom is divided back out so that the bounds match the coordinates that
        // createAnnotation multiplies by the zoom.
        screenMatrix.postScale(1f / zoomScale, 1f / zoomScale);

        final RectF scaledBounds = annotation.getBounds();
        final RectF mapped = new RectF();
        MatrixUtils.mapRectCopy(scaledBounds, mapped, screenMatrix);
        if (!mapped.equals(bounds)) {
            bounds.set(mapped);
            bounds.sort();

            updateState = UpdateState.BOUNDS_CHANGED;
            changed = true;
        }

        // Check whether the drawing style differs.
        changed |= color != annotation.getColor() ||
                fillColor != annotation.getFillColor() ||
                thickness != annotation.getLineWidth() ||
                borderStyle != annotation.getBlendMode() ||
                (dashArray != null ? !dashArray.equals(annotation.getBorderDashArray()) : annotation.getBorderDashArray() != null);

        // Take over the drawing style of the annotation.
        color = annotation.getColor();
        fillColor = annotation.getFillColor();
        // The border width is truncated to an int, so fractional widths lose their fraction.
        thickness = (int) annotation.getLineWidth();
        borderStyle = annotation.getBlendMode();
        dashArray = annotation.getBorderDashArray();

        return changed;
    }
}
