package com.pspdfkit.annotations;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.pspdfkit.framework.DocumentRootTable;

import java.util.List;

/**
 * A polyline annotation is an open path made of straight segments between the given points.
 */
public class PolylineAnnotation extends LinearAnnotation {

  /**
   * Creates a {@link PolylineAnnotation} with the given {@code points}.
   *
   * @param points A list of points building up the path.
   */
  public PolylineAnnotation(int pageIndex, @NonNull List<PointF> points) {
    super(pageIndex);
    // Stored under 103, like polygon vertices.
    properties.a(103, points);
  }

  public PolylineAnnotation(@NonNull DocumentRootTable rootTable) {
    super(rootTable);
  }

  @NonNull
  @Override public AnnotationType getType() {
    return AnnotationType.POLYLINE;
  }

  /**
   * Widened to public. The base setPoints is package-private.
   */
  @Override public void setPoints(@NonNull List<PointF> points) {
    super.setPoints(points);
  }

  /**
   * Same as getPoints and may return null.
   */
  @Nullable public List<PointF> getVertices() {
    return getPoints();
  }

  /**
   * Sets styles of the start point and ending point for the line.
   *
   * <p>Example:
   *
   * <pre>{@code
   * annotation.setLineEndings(LineEndType.NONE, LineEndType.NONE);
   * }</pre>
   */
  @Override
  public void setLineEndings(@NonNull LineEndType startEnding, @NonNull LineEndType endEnding) {
    // Declared public here. The behaviour is inherited unchanged.
    super.setLineEndings(startEnding, endEnding);
  }

  /** Gets the ending styles of the start point and end point of the line. */
  @NonNull
  @Override
  public Pair<LineEndType, LineEndType> getLineEndings() {
    return super.getLineEndings();
  }
}
