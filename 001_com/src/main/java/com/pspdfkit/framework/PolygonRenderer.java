/*
 * Draws the shared points as a polygon and turns them into a PolygonAnnotation. When there are
 * more than two points and a fill paint, a closed, even-odd fill is drawn first. The outline is
 * drawn next and closed only when the inherited closed flag is set. Both passes reuse one path, so
 * the fill is drawn before that path is rebuilt for the outline. Either pass is copied into
 * scaledPath through scaleMatrix when xScale is not 1.
 */
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.PolygonAnnotation;

import java.util.List;

/**
 * Simple polygon renderer.
 */
public final class PolygonRenderer extends AnnotationCreator {
  /**
   * Reused for both the fill pass and the outline pass.
   */
  @NonNull protected final Path path = new Path();
  @NonNull protected final Path scaledPath = new Path();
  @NonNull protected final Matrix scaleMatrix = new Matrix();

  public PolygonRenderer() {
    this(Color.TRANSPARENT, Color.TRANSPARENT, 1, BorderStyle.SOLID, null);
  }

  public PolygonRenderer(@ColorInt int strokeColor, @ColorInt int fillColor, int thickness, @NonNull BorderStyle borderStyle,
      @Nullable List<Integer> dashPattern) {
    super(strokeColor, fillColor, thickness, borderStyle, dashPattern);
  }

  @Override
  protected final void onDraw(@NonNull Canvas canvas, @NonNull Paint strokePaint, @Nullable Paint fillPaint, float xScale) {
    if (points.size() < 2) {
      return;
    }

    // Draw fill for polygons.
    if (fillPaint != null && points.size() > 2) {
      final Path fillPath = buildPath(path);
      fillPath.close();
      // With even-odd, regions where the outline crosses itself alternate between filled and
      // empty.
      fillPath.setFillType(Path.FillType.EVEN_ODD);
      if (xScale != 1.0f) {
        scaleMatrix.setScale(xScale, xScale);
        RectUtils.transformPath(fillPath, scaledPath, scaleMatrix);
        canvas.drawPath(scaledPath, fillPaint);
      } else {
        canvas.drawPath(fillPath, fillPaint);
      }
    }

    // Draw outline.
    final Path strokePath = buildPath(path);
    // The fill is always closed, but the outline is closed only when closed is set.
    if (closed) {
      strokePath.close();
    }

    if (xScale != 1.0f) {
      scaleMatrix.setScale(xScale, xScale);
      RectUtils.transformPath(strokePath, scaledPath, scaleMatrix);
      canvas.drawPath(scaledPath, strokePaint);
    } else {
      canvas.drawPath(strokePath, strokePaint);
    }
  }

  /**
   * Creates or reuses an existing path and adds all points to compose drawable.
   *
   * @param reusePath A path to reuse or null to create a new one.
   * @return The built path.
   */
  @NonNull
  private Path buildPath(@Nullable Path reusePath) {
    final Path currentPath;

    // A new Path is created only for null. The calls here always pass the reused path, which is
    // reset first.
    if (reusePath == null) {
      currentPath = new Path();
    } else {
      currentPath = reusePath;
      currentPath.reset();
    }

    currentPath.moveTo(points.get(0).x, points.get(0).y);
    for (int i = 0; i < points.size(); i++) {
      currentPath.lineTo(points.get(i).x, points.get(i).y);
    }

    return currentPath;
  }


  @Nullable
  @Override
  public final Annotation createAnnotation(int page, @NonNull Matrix transformation, float matrixScale) {
    final List<PointF> pdfPoints = getScaledPoints(transformation, matrixScale);

    // Returns null for fewer than two page points. Fill color is applied even when it is
    // transparent.
    if (pdfPoints.size() < 2) {
      return null;
    }

    final PolygonAnnotation polygonAnnotation = new PolygonAnnotation(page, pdfPoints);
    polygonAnnotation.setColor(strokeColor);
    polygonAnnotation.setBorderWidth(thickness);
    polygonAnnotation.setBorderStyle(borderStyle);
    if (dashPattern != null) {
      polygonAnnotation.setBorderDashArray(CollectionUtils.copyList(dashPattern));
    }
    polygonAnnotation.setFillColor(fillColor);

    return polygonAnnotation;
  }
}
