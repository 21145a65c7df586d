/*
 * Base for shape annotations defined by a list of points with an optional marker at each end. The
 * points and the two ending kinds live in the properties table, and each setter flags the
 * annotation as modified. getMinimumSize and resize both derive a padding from the line width
 * through LineEndingUtils. Several public accessors forward to inherited ones, so border and line
 * values share storage.
 */
package com.pspdfkit.annotations;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.Pair;

import com.pspdfkit.framework.DocumentRootTable;
import com.pspdfkit.framework.LineEndingUtils;
import com.pspdfkit.framework.MatrixUtils;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

public abstract class LinearAnnotation extends ShapeAnnotation {

    /**
     * Returned as the minimum size when fewer than two points exist, and otherwise the floor for
     * both width and height.
     */
    private static final Size defaultSize = new Size(128f, 128f);

    public LinearAnnotation(final int pageIndex) {
        super(pageIndex);
    }

    public LinearAnnotation(final DocumentRootTable properties) {
        super(properties);
    }

    /**
     * Stored under property key 103, the same key getPoints reads.
     */
    void setPoints(@NonNull final List<PointF> points) {
        properties.put(103, points);
        notifyModified();
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    @Nullable List<PointF> getPoints() {
        return properties.get(103, ArrayList.class);
    }

    protected void setLineEndings(@NonNull final LineEndType start, @NonNull final LineEndType end) {
        // Order matters: index 0 holds the start ending and index 1 the end ending, as
        // getLineEndings reads them.
        final List<LineEndType> lineValues = new ArrayList<>(2);
        lineValues.add(start);
        lineValues.add(end);

        properties.put(102, lineValues);
        notifyModified();
    }

    @NonNull
    protected Pair<LineEndType,LineEndType> getLineEndings() {
        List<LineEndType> lineValues =
                properties.get(102, ArrayList.class);
        // A missing or empty list yields NONE at both ends; a one-element list gives that element
        // as the start and NONE as the end.
        if (lineValues == null || lineValues.size() == 0) {
            return new Pair<LineEndType, LineEndType>(LineEndType.NONE, LineEndType.NONE);
        }
        LineEndType start = lineValues.get(0);
        LineEndType end = LineEndType.NONE;
        if (lineValues.size() > 1) {
            end = lineValues.get(1);
        }
        return new Pair<LineEndType, LineEndType>(start, end);
    }

    @Override
    @NonNull
    public Size getMinimumSize() {
        final Pair<LineEndType, LineEndType> endings = getLineEndings();
        final List<PointF> points = getPoints();
        // With no points or a single point there is no segment to measure the endings along, so
        // the default size is returned.
        if (points == null || points.size() < 2) {
            return defaultSize;
        }

        final float lineWidth = getBorderWidth();
        final float padding = LineEndingUtils.getBoundsPadding(getType(), lineWidth) / 2f;

        // Example: if the padding works out to 50, 3 * 50 = 150 exceeds 128, so both minimums
        // become 150; smaller paddings leave 128.
        float minWidth = Math.max(defaultSize.width, 3f * padding);
        float minHeight = Math.max(defaultSize.height, 3f * padding);

        if (endings.first != LineEndType.NONE) {
            // The start ending is measured along the first segment, from point 0 toward point 1;
            // sort() orders the edges so width and height are not negative.
            RectF bounds = LineEndingUtils.getLineEndingBounds(points.get(0), points.get(1), endings.first, lineWidth);
            bounds.sort();
            minWidth = Math.max(minWidth, bounds.width());
            minHeight = Math.max(minHeight, bounds.height());
        }
        if (endings.second != LineEndType.NONE) {
            // The end ending uses the last point and the one before it, mirroring the start.
            RectF bounds = LineEndingUtils.getLineEndingBounds(points.get(points.size() - 1), points.get(points.size() - 2), endings.second, lineWidth);
            bounds.sort();
            minWidth = Math.max(minWidth, bounds.width());
            minHeight = Math.max(minHeight, bounds.height());
        }

        return new Size(minWidth, minHeight);
    }

    @Override
    public void resize(@NonNull final RectF oldBounds, @NonNull final RectF newBounds) {
        // Remove padding on line ends.
        final float lineWidth = getLineWidth();
        final float padding = LineEndingUtils.getBoundsPadding(getType(), lineWidth) / 2f;
        // A positive x and negative y inset narrows each rect by padding on left and right and
        // grows it by padding on top and bottom; with padding 10, (0,0,100,100) becomes
        // (10,-10,90,110).
        oldBounds.inset(padding, -padding);
        newBounds.inset(padding, -padding);

        // The fit matrix must be built while both rects are adjusted; the next two insets reverse
        // the change so the caller's rects get their original edges back.
        final Matrix adapter = MatrixUtils.createFitMatrix(oldBounds, newBounds);
        // Re-add padding on line ends.
        oldBounds.inset(-padding, padding);
        newBounds.inset(-padding, padding);

        // An identity matrix means nothing to move, so no points are written and no modification
        // is flagged.
        if (adapter.isIdentity()) {
            return;
        }

        List<PointF> points = getPoints();
        if (null == points) {
            return;
        }

        // The points are mapped in place and written back through setPoints, so the change is
        // flagged as a modification.
        MatrixUtils.mapPoints(points, adapter);
        setPoints(points);
    }

    /**
     * Same as {@link #getBorderDashArray()}.
     */
    public List<Integer> getIntegerPoints() {
        return getBorderDashArray();

    }

    /**
     * Same as {@link #setBorderDashArray(List)}.
     */
    public void setIntegerPoints(@NonNull final List<Integer> integerPoints) {
        setBorderDashArray(integerPoints);
    }

    /**
     * Same as {@link #getBlendMode()}.
     */
    @NonNull
    public BorderStyle getBorderStyle() {
        return getBlendMode();
    }

    /**
     * Same as {@link #setBlendMode(BorderStyle)}.
     */
    public void setBorderStyle(@NonNull final BorderStyle borderStyle) {
        setBlendMode(borderStyle);
    }

    /**
     * Same as {@link #getLineWidth()}.
     */
    public float getBorderWidth() {
        // getMinimumSize reads the width through this method and resize through getLineWidth, so
        // both see the same stored value.
        return getLineWidth();
    }

    /**
     * Same as {@link #setLineWidth(float)}.
     */
    public void setBorderWidth(@FloatRange(from = 0.0f) final float borderWidth) {
        setLineWidth(borderWidth);
    }

    /**
     * Same as {@link #getColor()}.
     */
    @Override
    @ColorInt
    public int getOutlineColor() {
        // Outline color and color are one value: setting either changes what both getters return.
        return getColor();
    }

    /**
     * Same as {@link #setColor(int)}.
     */
    @Override
    public void setOutlineColor(@ColorInt final int outlineColor) {
        setColor(outlineColor);
    }
}
