package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LineEndType;

public final class LineEndingUtils {
  /** Length of the arrow. */
  private static final float ARROW_LENGTH = 12f;

  /** Width of the arrow. */
  private static final float ARROW_WIDTH = 1.75f;

  /**
   * Returns bounds for line ending.
   *
   * @param startPoint The start point of a line ending.
   * @param nextPoint The second point of a line ending.
   * @param lineEnd The line end type, i.e. a closed arrow.
   * @param matrixScale Scale of a transformation matrix.
   *
   */
  @NonNull
  public static RectF getLineEndingBounds(@NonNull PointF startPoint, @NonNull PointF nextPoint, @NonNull LineEndType lineEnd, float matrixScale) {
    // The angle uses the same Y-flipped atan2 as the renderer, so the bounds match the drawn
    // ending.
    final double lineEndingAngle = Math.atan2((startPoint).y - (nextPoint).y, (nextPoint).x - (startPoint).x);
    final Matrix lineEndTransform = new Matrix();
    lineEndTransform.setRotate((float) Math.toDegrees(Math.PI - lineEndingAngle));
    lineEndTransform.postTranslate(startPoint.x, startPoint.y);

    final RectF bounds = new RectF();

    // These fixed arrow sizes must stay in step with the renderer's defaults, or the bounds will
    // not match what is drawn.
    final float lineEndingOffset = LineEndingPaths.computeOffset(startPoint, nextPoint, matrixScale, ARROW_WIDTH, ARROW_LENGTH);
    final Path lineEndingPath = LineEndingPaths.buildPath(lineEnd, matrixScale, lineEndingOffset, null, null);
    if (!lineEndingPath.isEmpty()) {
      lineEndingPath.transform(lineEndTransform);
      lineEndingPath.computeBounds(bounds, true);
      // The bounds are widened by half the diagonal of a scale-wide stroke. For scale 2 that is
      // about 1.41 on each side.
      final float strokeMargin = (float) (Math.sqrt(2) * matrixScale / 2);
      bounds.inset(-strokeMargin, -strokeMargin);
    }
    return bounds;
  }

  /**
   * Returns padding from shape point to the outer shape bounds based on shape type and scale.
   *
   * @param type Shape annotation type.
   * @param scale The scale in which the calculation should be done.
   * */
  public static float getBoundsPadding(@NonNull AnnotationType type, float scale) {
    switch (type) {
      case POLYLINE:
      case POLYGON:
        // Poly shapes take the larger of √2·scale and 5·scale. For scale 1 that is 5.
        return Math.max((float)Math.sqrt(2) * scale, scale * 10.0f / 2);
      case LINE:
        return (float) (Math.sqrt(2) * scale);
      default:
        return scale;
    }
  }
}
