package com.pspdfkit.annotations;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.DocumentRootTable;
import com.pspdfkit.framework.MatrixUtils;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * An ink annotation is useful in applications where a user handwriting is expected.
 */
public class InkAnnotation extends Annotation {
  /**
   * One shared instance is returned by getMinimumSize for every ink annotation.
   */
  private static final Size MINIMUM_SIZE = new Size(128, 128);

  // 1.5.0 generation: read through the engine's older annotation interface.
  public InkAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
    super(nativeAnnotation);
  }

  public InkAnnotation(@NonNull DocumentRootTable rootTable) {
    super(rootTable);
  }

  public InkAnnotation(@IntRange(from = 0) int pageIndex) {
    super(pageIndex);
  }

  /** Returns a list of paths for this ink annotation. */
  public List<List<PointF>> getInkPaths() {
    return properties.a(100, ArrayList.class);
  }

  /** Sets a list of paths for an ink annotation. */
  public void setInkPaths(@Nullable List<List<PointF>> inkPaths) {
    properties.a(100, inkPaths);
    notifyModified();
  }

  /** Returns a drawing width of the ink annotation in PDF units. */
  public float getThickness() {
    return properties.d(101);
  }

  /** Sets a drawing width of the ink annotation in PDF units. */
  public void setThickness(@FloatRange(from = 0) float thickness) {
    properties.a(101, Float.valueOf(thickness));
    notifyModified();
  }

  /**
   * Returns whether this annotation has smoothing enabled or not.
   */
  public boolean hasSmoothing() {
    return properties.f(2000);
  }

  @NonNull
  @Override
  public AnnotationType getType() {
    return AnnotationType.INK;
  }

  @NonNull
  @Override
  public Size getMinimumSize() {
    return MINIMUM_SIZE;
  }

  @Override
  public boolean isEditable() {
    // A single path with two or more points, or several paths of any length, counts as editable.
    // The size check runs before get(0), so an empty list never reaches it.
    final List<List<PointF>> paths = getInkPaths();

    // Don't allow empty or single-point ink paths to be edited/moved.
    if (paths == null || paths.size() <= 0 || (paths.size() <= 1 && paths.get(0).size() <= 1)) {
      return false;
    }
    return true;
  }

  @Override
  public void resize(@NonNull RectF oldRect, @NonNull RectF newRect) {
    final List<List<PointF>> paths = getInkPaths();

    if (paths == null || paths.size() == 0) {
      return;
    }

    // Example: going from an old width of 200 to a new width of 100 gives a ratio of 2. A new
    // width of zero yields infinity or NaN.
    float scaleMultiA = oldRect.width() / newRect.width();

    // Fall back to no scaling if the width ratio is not finite.
    if (!MatrixUtils.isFinite(scaleMultiA)) {
      scaleMultiA = 1.0f;
    }

    final float thicknessBCorrection = getThickness() / 2.0f;
    // With thickness 4 and ratio 2, newRect is inset by 2, oldRect by 4, and the stored thickness
    // becomes 8.
    final float thicknessACorrection = thicknessBCorrection * scaleMultiA;

    // False only for one path holding exactly one point. A lone point is mapped without the stroke
    // inset.
    final boolean needsOffsetCorrection = !(paths.size() <= 1 && paths.get(0).size() == 1);

    // Take the stroke thickness into account when mapping between the rectangles.
    if (needsOffsetCorrection) {
      // For a rect whose top is greater than its bottom, inset(t, -t) shrinks it by t on every
      // side.
      oldRect.inset(thicknessACorrection, -thicknessACorrection);
      newRect.inset(thicknessBCorrection, -thicknessBCorrection);
    }

    final Matrix mapper = MatrixUtils.createFitMatrix(oldRect, newRect);

    // Reverse offset correction, inkPaths don't have thickness.
    if (needsOffsetCorrection) {
      // The caller's rects are changed in place, so the inset is undone before the method returns.
      oldRect.inset(-thicknessACorrection, thicknessACorrection);
      newRect.inset(-thicknessBCorrection, thicknessBCorrection);
    }

    // Adjust scale and offset inkPaths to new coordinate space.
    for (List<PointF> ink : paths) {
      for (PointF p : ink) {
        // Points are mutated in place. setInkPaths below passes the list in again and notifies.
        MatrixUtils.mapPoint(p, mapper);
      }
    }

    setInkPaths(paths);
    // The stored thickness never drops below 1.
    setThickness(Math.max(thicknessACorrection * 2.0f, 1.0f));
  }
}
