package com.pspdfkit.annotations;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.pspdfkit.framework.DocumentRootTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line annotation is a two point straight line. Either or both ends of the line can have end
 * markers.
 */
public class LineAnnotation extends LinearAnnotation {

  @NonNull
  private static List<List<PointF>> createLinePath(@NonNull PointF first, @NonNull PointF second) {

    // One path holding two points, the same nested shape InkAnnotation uses. The caller's point
    // objects are added as they are, not copied.
    final List<List<PointF>> coordinates = new ArrayList<>(1);
    final List<PointF> line = new ArrayList<>(2);

    line.add(first);
    line.add(second);

    coordinates.add(line);

    return coordinates;
  }

  public LineAnnotation(@NonNull DocumentRootTable rootTable) {
    super(rootTable);
  }

  /**
   * Create a new two point line.
   *
   * @param pageIndex Page the annotation should be created on.
   * @param startPoint Start point of the line.
   * @param endPoint Ending point of the line.
   */
  public LineAnnotation(
      int pageIndex,
      @NonNull PointF startPoint,
      @NonNull PointF endPoint) {
    super(pageIndex);
    properties.a(100, createLinePath(startPoint, endPoint));
  }

  @NonNull
  @Override
  public AnnotationType getType() {
    return AnnotationType.LINE;
  }

  /**
   * Sets the start point and end point of the line.
   *
   * @param startPoint Starting point of the line.
   * @param endPoint Ending point of the line.
   */
  public void setLine(@NonNull PointF startPoint, @NonNull PointF endPoint) {
    properties.a(100, createLinePath(startPoint, endPoint));
    notifyModified();
  }

  /**
   * Returns the start and end point of the line. If both points are not set a {@link Pair} with 0, 0 point is returned.
   * Both returned points can be updated afterward however thet new values will not be saved, as they should be set with
   * {@link #setLine(PointF, PointF)} method.
   *
   * @return Pair of points of the line.
   */
  @NonNull
  public Pair<PointF, PointF> getLine() {
    // Only the first path and its first two points are read.
    final List<List<PointF>> points = properties.a(100, ArrayList.class);

    if (points == null || points.size() == 0) {
      return new Pair<>(new PointF(), new PointF());
    }

    final List<PointF> line = points.get(0);

    // Falls back to two (0, 0) points when there is no path or the first path has fewer than two
    // points.
    if(line.size() < 2){
      return new Pair<>(new PointF(), new PointF());
    }

    return new Pair<>(
        new PointF(line.get(0).x, line.get(0).y),
        new PointF(line.get(1).x, line.get(1).y));
  }

  /**
   * Updates start point and end point. Use {@link #setLine(PointF, PointF)} to set new values.
   *
   * @param points Point list to update start point and end point. Must contain at least 2 points otherwise nothing happens.
   */
  @Override
  void setPoints(@NonNull List<PointF> points) {
    // Points beyond the second are ignored.
    if (points.size() < 2) {
      return;
    }

    setLine(points.get(0), points.get(1));
  }

  /**
   * See {@link #getLine()}.
   *
   * @return Point list containing start point and end point.
   */
  @Override
  final List<PointF> getPoints() {
    final Pair<PointF, PointF> line = getLine();

    // Arrays.asList gives a fixed-size list, so add or remove throws
    // UnsupportedOperationException.
    return Arrays.asList(line.first, line.second);
  }

  /**
   * Declared public here. The behaviour is inherited unchanged.
   */
  @Override
  public void setLineEndings(@NonNull LineEndType startEnding, @NonNull LineEndType endEnding) {
    super.setLineEndings(startEnding, endEnding);
  }

  @NonNull
  @Override
  public Pair<LineEndType, LineEndType> getLineEndings() {
    return super.getLineEndings();
  }
}
