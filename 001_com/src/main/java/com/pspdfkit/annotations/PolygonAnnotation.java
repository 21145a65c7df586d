package com.pspdfkit.annotations;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.pspdfkit.framework.DocumentRootTable;

import java.util.List;

/**
 * A polygon annotation is a straight edged shape on the PDF page.
 * The vertices are given by the points.
 */
public class PolygonAnnotation extends LinearAnnotation {

  public PolygonAnnotation(@NonNull DocumentRootTable rootTable) {
    super(rootTable);
  }

  /**
   * Creates a {@link PolygonAnnotation} with the provided {@code points}. Pass in a list of
   * vertices, which match onto a polygon.
   *
   * @param points A list of vertices of the polygon.
   */
  public PolygonAnnotation(int pageIndex, @NonNull List<PointF> points) {
    super(pageIndex);
    // Polygons and polylines use 103, not the 100 used for line and ink paths.
    properties.a(103, points);
  }

  /**
   * Returns the points of the polygon.
   *
   * @see PolygonAnnotation#setPoints(List)
   */
  @Nullable public List<PointF> getVertices() {
    // Same as getPoints and may return null.
    return getPoints();
  }

  /**
   * Widened to public. The base method is package-private, as the LineAnnotation override shows.
   */
  @Override public void setPoints(@NonNull List<PointF> points) {
    super.setPoints(points);
  }

  @NonNull
  @Override public AnnotationType getType() {
    return AnnotationType.POLYGON;
  }

  /** Polygons have no line endings. */
  @NonNull
  @Override protected Pair<LineEndType, LineEndType> getLineEndings() {
    // Always NONE for both ends, whatever endings may be stored.
    return Pair.create(LineEndType.NONE, LineEndType.NONE);
  }
}
