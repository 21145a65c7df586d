/*
 * Draws an open polyline through the shared points with optional start and end line endings, and
 * turns those points into a PolylineAnnotation. updateScale stores the stroke thickness and arrow
 * length, mapped through the page matrix and divided by matrixScale, and onDraw uses them to size
 * the endings. onDraw calls computeEndpoints twice to trim the line at each end. That method
 * writes its results into three scratch fields, so each result is copied out before the next call.
 * The trimmed path is stroked, scaled by xScale if needed, and then each ending is drawn at its
 * untrimmed point. updateFromAnnotation takes the endings back from line or polyline annotations.
 */
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.PolylineAnnotation;

import java.util.List;

/**
 * Simple poly line renderer with line ending support.
 */
public class PolyLineRenderer extends AnnotationCreator {
  /**
   * Stroke thickness in page units divided by matrixScale. It stays 1 until updateScale runs.
   */
  private float scale = 1.0f;
  /**
   * Not changed in this class. It is passed with arrowLength to LineEndingPaths.computeOffset.
   */
  private float arrowWidth = 1.75f;
  /**
   * Replaced in updateScale by 12 mapped through the matrix and divided by matrixScale.
   */
  private float arrowLength = 12;
  /**
   * Rebuilt on every draw and also handed to LineEndingPaths.buildPath when an ending is drawn.
   */
  @NonNull protected final Path linePath = new Path();
  /**
   * Output path for anything drawn with xScale, shared by the line and both endings.
   */
  @NonNull protected final Path scaledPath = new Path();
  /**
   * Shared scratch matrix. drawLineEnding overwrites it with scale, rotation and translation, so
   * it holds no state between draws.
   */
  @NonNull protected final Matrix scaleMatrix = new Matrix();

  /**
   * The first value applies at points[0] and the second at the last point.
   */
  @NonNull
  protected Pair<LineEndType, LineEndType> lineEndings;
  /**
   * Scratch outputs of computeEndpoints: the trimmed point and the segment angle. They are valid
   * only until the next call.
   */
  private float lineEndX;
  private float lineEndY;
  private float lineEndAngle;

  public PolyLineRenderer() {
    this(Color.TRANSPARENT, Color.TRANSPARENT, 1, BorderStyle.SOLID, null, Pair.create(LineEndType.NONE, LineEndType.NONE));
  }

  public PolyLineRenderer(int strokeColor, int fillColor, int thickness, @NonNull BorderStyle borderStyle, @Nullable List<Integer> dashPattern,
                   @NonNull Pair<LineEndType, LineEndType> lineEndings) {
    super(strokeColor, fillColor, thickness, borderStyle, dashPattern);
    this.lineEndings = lineEndings;
  }

  @Override
  protected final void updateScale(@NonNull Matrix matrix, float matrixScale) {
    super.updateScale(matrix, matrixScale);
    // For example, a mapped thickness of 6 with matrixScale 3 gives scale 2.
    final float scaleRatio = MatrixUtils.mapScalar(thickness, matrix) / matrixScale;
    scale = scaleRatio;
    arrowLength = MatrixUtils.mapScalar(12.0f, matrix) / matrixScale;
  }

  @Override
  protected final void onDraw(@NonNull Canvas canvas, @NonNull Paint strokePaint, @Nullable Paint fillPaint, float xScale) {
    // With fewer than two points there is nothing to draw, and the index lookups below would fail.
    if (points.size() < 2) {
      return;
    }

    final PointF startPoint = points.get(0);
    final PointF nextPoint = points.get(1);
    // With exactly two points, previousPoint is the start point and nextPoint is the end point.
    final PointF previousPoint = points.get(points.size() - 2);
    final PointF endPoint = points.get(points.size() - 1);

    // Calculate the endpoints for our line.
    computeEndpoints(lineEndings.first, startPoint, nextPoint);
    // Copied now because the second computeEndpoints call overwrites lineEndX, lineEndY and
    // lineEndAngle.
    final float startLineEndX = lineEndX;
    final float startLineEndY = lineEndY;
    final float startLineEndAngle = lineEndAngle;

    // The end point is passed as the start, so any trimming moves it inward toward previousPoint.
    computeEndpoints(lineEndings.second, endPoint, previousPoint);
    final float endLineEndX = lineEndX;
    final float endLineEndY = lineEndY;
    final float endLineEndAngle = lineEndAngle;

    // Reset the path first.
    linePath.reset();

    // Draw the line.
    linePath.moveTo(startLineEndX, startLineEndY);
    // This is an identity comparison, true only when there are exactly two points. The single
    // segment then runs between the two trimmed ends.
    if (nextPoint == endPoint) {
      linePath.lineTo(endLineEndX, endLineEndY);
    } else {
      linePath.lineTo(nextPoint.x, nextPoint.y);
    }

    // Adds the middle points at indices 2 through size-2. With 5 points it adds points 2 and 3.
    // With 3 points the path is trimmed start, point 1, trimmed end.
    if (points.size() > 3) {
      for (int i = 2; i < points.size() - 1; i++) {
        linePath.lineTo(points.get(i).x, points.get(i).y);
      }
    }

    if (nextPoint != endPoint) {
      linePath.lineTo(endLineEndX, endLineEndY);
    }

    // linePath stays in unscaled coordinates, and the scaled copy goes to scaledPath for drawing.
    if (xScale != 1.0f) {
      scaleMatrix.setScale(xScale, xScale);
      RectUtils.transformPath(linePath, scaledPath, scaleMatrix);
      canvas.drawPath(scaledPath, strokePaint);
    } else {
      canvas.drawPath(linePath, strokePaint);
    }

    /*
     * Draw the line ends if specified, using the same scale and paints as the line.
     */
    if (lineEndings.first != LineEndType.NONE) {
      // Uses the same start and neighbour as the first computeEndpoints call, so the ending
      // matches the trimmed gap.
      final float startLineEndOffset = getEndingOffset(startPoint, nextPoint);
      // Passes PI minus the segment angle. For a line running right from the start (angle 0), the
      // ending is rotated 180 degrees.
      drawLineEnding(canvas, strokePaint, fillPaint, xScale, lineEndings.first, startPoint, startLineEndOffset, (float) (Math.PI - startLineEndAngle));
    }

    if (lineEndings.second != LineEndType.NONE) {
      final float endLineEndOffset = getEndingOffset(previousPoint, endPoint);
      drawLineEnding(canvas, strokePaint, fillPaint, xScale, lineEndings.second, endPoint, endLineEndOffset, (float) (Math.PI - endLineEndAngle));
    }
  }

  /**
   * Size of the ending along the segment, from the current scale, arrowWidth and arrowLength.
   */
  private float getEndingOffset(@NonNull PointF start, @NonNull PointF end) {
    return LineEndingPaths.computeOffset(start, end, scale, arrowWidth, arrowLength);
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "FE_FLOATING_POINT_EQUALITY", justification = "Comparison of floating point numbers here is expected.")
  private void computeEndpoints(@NonNull LineEndType lineEnd, @NonNull PointF start, @NonNull PointF end) {
    // Defaults are the untrimmed point and angle 0, which is the result for NONE.
    lineEndX = start.x;
    lineEndY = start.y;
    lineEndAngle = 0;

    if (lineEnd == LineEndType.NONE) {
      return;
    }

    final float lineEndOffset = getEndingOffset(start, end);
    // Guard against division by zero.
    float endX = end.x;
    float startX = start.x;
    float endY = end.y;
    float startY = start.y;
    // Nudges equal coordinates by 0.01. For example, start (0,0) and end (0,10) become end
    // (0.01,10). The direction and angle below are computed from the nudged values.
    if (startX == endX) {
      endX += 0.01f;
    }
    if (startY == endY) {
      endY += 0.01f;
    }
    float d = (float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2));
    float normX;
    float normY;

    // Guard against the possibility of a division by 0 if d = 0.
    if (d > 0.001) {
      normX = (endX - startX) / d;
      normY = (endY - startY) / d;
    } else {
      normX = (endX - startX) / 0.001f;
      normY = (endY - startY) / 0.001f;
    }

    // The y difference is reversed (startY - endY) to measure the angle with y pointing up. An end
    // point straight below on screen gives about -PI/2.
    lineEndAngle = (float) Math.atan2(startY - endY, endX - startX);

    // Line end types that don't shorten the line.
    final boolean isOpenArrow;
    switch (lineEnd) {
      case OPEN_ARROW:
      case BUTT:
      case NONE:
      case SLASH:
        isOpenArrow = true;
        break;
      default:
        isOpenArrow = false;
        break;
    }

    // These endings are drawn on top of the full-length line, so the endpoint is not moved.
    if (isOpenArrow) {
      lineEndX = start.x;
      lineEndY = start.y;
      return;
    }

    // Moves the point inward along the direction by the ending's offset. For start (0,0), end
    // (10,0) and offset 5, the y nudge gives a direction of about (1, 0.001), so the result is
    // about (5, 0.005).
    lineEndX = start.x + normX * lineEndOffset;
    lineEndY = start.y + normY * lineEndOffset;
  }

  /**
   * Draws one ending at lineEndPoint, rotated by lineEndAngle in radians, with the same xScale as
   * the line.
   */
  private void drawLineEnding(@NonNull Canvas canvas, @NonNull Paint strokePaint, @Nullable Paint fillPaint, float xScale, @NonNull LineEndType lineEnd,
                              @NonNull PointF lineEndPoint, float lineEndOffset, float lineEndAngle) {
    if (points.size() < 2) {
      return;
    }

    final Path lineEndingPath = LineEndingPaths.buildPath(lineEnd, scale, lineEndOffset, linePath, scaleMatrix);
    // The scale is applied first, then the rotation, then the move to the point times xScale. post
    // calls apply after what is already set, so this order places the rotated ending correctly.
    scaleMatrix.setScale(xScale, xScale);
    scaleMatrix.postRotate((float) Math.toDegrees(lineEndAngle));
    scaleMatrix.postTranslate(lineEndPoint.x * xScale, lineEndPoint.y * xScale);
    RectUtils.transformPath(lineEndingPath, scaledPath, scaleMatrix);

    // Store the previous path effect and stroke cap, then override them for the line ending.
    final PathEffect previousPathEffect = strokePaint.getPathEffect();
    final Paint.Cap previousStrokeCap = strokePaint.getStrokeCap();

    strokePaint.setPathEffect(null);
    strokePaint.setStrokeCap(Paint.Cap.SQUARE);

    // Only the closed shapes are filled, and only when a fill paint exists and is not transparent.
    // The stroke is drawn afterwards so the outline sits on top.
    if (fillPaint != null) {
      final boolean requiresFill;
      switch (lineEnd) {
        case CLOSED_ARROW:
        case SQUARE:
        case CIRCLE:
        case DIAMOND:
        case REVERSE_CLOSED_ARROW:
          requiresFill = true;
          break;
        default:
          requiresFill = false;
          break;
      }

      if (requiresFill && fillPaint.getColor() != Color.TRANSPARENT) {
        canvas.drawPath(scaledPath, fillPaint);
      }
    }
    canvas.drawPath(scaledPath, strokePaint);

    // Restore the original path effect and stroke cap.
    strokePaint.setPathEffect(previousPathEffect);
    strokePaint.setStrokeCap(previousStrokeCap);
  }

  /**
   * Obtains the line end types of this line.
   */
  @NonNull
  public final Pair<LineEndType, LineEndType> getLineEndings() {
    return lineEndings;
  }

  /**
   * Changes the line end types of this line.
   */
  public final void setLineEndings(@NonNull Pair<LineEndType, LineEndType> lineEndings) {
    // Takes effect at the next onDraw or createAnnotation.
    this.lineEndings = lineEndings;
  }

  @Nullable
  @Override
  public Annotation createAnnotation(int page, @NonNull Matrix transformation, float matrixScale) {
    // Returns null for fewer than two points, so no degenerate annotation is created.
    final List<PointF> points = getScaledPoints(transformation, matrixScale);
    if (points.size() < 2) {
      return null;
    }

    PolylineAnnotation polyLineAnnotation = new PolylineAnnotation(page, points);
    polyLineAnnotation.setColor(strokeColor);
    polyLineAnnotation.setFillColor(fillColor);
    polyLineAnnotation.setBorderWidth(thickness);
    polyLineAnnotation.setBorderStyle(borderStyle);
    // A dash array is set only when the renderer has a dash pattern.
    if (dashPattern != null) {
      polyLineAnnotation.setBorderDashArray(CollectionUtils.copyList(dashPattern));
    }
    polyLineAnnotation.setLineEndings(lineEndings.first, lineEndings.second);
    return polyLineAnnotation;
  }

  /**
   * Compares the endings before replacing them, so changed also reports a difference in endings.
   * For annotation types other than line or polyline, only the base class fields are updated.
   */
  @Override
  public final boolean updateFromAnnotation(@NonNull Annotation annotation, @NonNull Matrix transformation, float matrixScale) {
    boolean changed = super.updateFromAnnotation(annotation, transformation, matrixScale);
    if (annotation.getType() == AnnotationType.LINE) {
      final LineAnnotation polyLineAnnotation = (LineAnnotation) annotation;
      changed |= !lineEndings.equals(polyLineAnnotation.getLineEndings());
      lineEndings = polyLineAnnotation.getLineEndings();
    } else if (annotation.getType() == AnnotationType.POLYLINE) {
      final PolylineAnnotation polyLineAnnotation = (PolylineAnnotation) annotation;
      changed |= !lineEndings.equals(polyLineAnnotation.getLineEndings());
      lineEndings = polyLineAnnotation.getLineEndings();
    }
    return changed;
  }
}
