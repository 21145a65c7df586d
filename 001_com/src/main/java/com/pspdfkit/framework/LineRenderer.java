package com.pspdfkit.framework;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LineEndType;

import java.util.List;

/**
 * Simple Line renderer.
 */
public final class LineRenderer extends PolyLineRenderer {
  public LineRenderer() {
    this(Color.TRANSPARENT, Color.TRANSPARENT, 1, BorderStyle.SOLID, null,
        new Pair<LineEndType, LineEndType>(LineEndType.NONE, LineEndType.NONE));
  }

  public LineRenderer(@ColorInt int strokeColor, @ColorInt int fillColor, int thickness, @NonNull BorderStyle borderStyle,
                      @Nullable List<Integer> dashPattern, @NonNull Pair<LineEndType, LineEndType> lineEndings) {
    super(strokeColor, fillColor, thickness, borderStyle, dashPattern, lineEndings);
  }

  /**
   * Sets end point of the line.
   *
   * @param endPoint End point of the line.
   * @param transformation Transformation matrix.
   * @param matrixScale Matrix scaling.
   */
  @Override
  public final void setEndPoint(@NonNull PointF endPoint, @NonNull Matrix transformation, float matrixScale) {
    // A two-point line only ever moves its second point once both points exist; before that, the
    // base class adds points as usual.
    final List<PointF> points = getPoints();
    if (points.size() < 2) {
      super.setEndPoint(endPoint, transformation, matrixScale);
    } else {
      // The existing PointF is changed in place, so the line keeps exactly two points while it is
      // being dragged.
      points.get(1).set(endPoint);
    }
  }

  /**
   * Sets points of the line.
   *
   * @param startX X coordinate of starting point of the line.
   * @param startY Y coordinate of starting point of the line.
   * @param endX X coordinate of end point of the line.
   * @param endY Y coordinate of end point of the line.
   */
  public final void setPoints(float startX, float startY, float endX, float endY) {
    setPoints(new PointF(startX, startY), new PointF(endX, endY));
  }


  @Nullable
  @Override
  public final Annotation createAnnotation(int page, @NonNull Matrix transformation, float matrixScale) {
    // Fewer than two scaled points means there is no line to create, so null is returned.
    final List<PointF> startPoints = getScaledPoints(transformation, matrixScale);
    final PointF startPoint = startPoints.size() < 2 ? null : startPoints.get(0);
    final List<PointF> endPoints = getScaledPoints(transformation, matrixScale);
    final PointF endPoint = endPoints.size() < 2 ? null : endPoints.get(1);
    if (startPoint == null || endPoint == null) {
      return null;
    }

    final LineAnnotation lineAnnotation = new LineAnnotation(page, startPoint, endPoint);
    lineAnnotation.setColor(strokeColor);
    lineAnnotation.setBorderWidth(thickness);
    lineAnnotation.setBorderStyle(borderStyle);
    // Line endings come from the pair held by the poly line base class: first is the start, second
    // is the end.
    lineAnnotation.setLineEndings(getLineEndings().first, getLineEndings().second);
    if (dashPattern != null) {
      // The dash pattern is copied so that later edits to this renderer do not change the
      // annotation.
      lineAnnotation.setBorderDashArray(CollectionUtils.copyList(dashPattern));
    }
    lineAnnotation.setFillColor(fillColor);

    return lineAnnotation;
  }
}
