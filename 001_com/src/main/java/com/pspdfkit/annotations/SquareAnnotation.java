package com.pspdfkit.annotations;

import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.DocumentRootTable;

/**
 * A square annotation is a closed rectangle.
 */
public class SquareAnnotation extends ShapeAnnotation {

  /**
   * Creates a rectangular {@link SquareAnnotation} with the given bounds.
   *
   * @param bounds The rectangular bounds of the annotation.
   */
  public SquareAnnotation(@IntRange(from = 0) int pageIndex, @NonNull RectF bounds) {
    // Bounds are set once here. The resize below is a no-op, so nothing else is rescaled with
    // them.
    super(pageIndex);
    properties.a(bounds);
  }

  public SquareAnnotation(@NonNull DocumentRootTable rootTable) {
    super(rootTable);
  }

  @Override
  public void resize(@NonNull RectF oldRect, @NonNull RectF newRect) {
    // Nothing to adjust on resize.
  }

  @NonNull
  @Override
  public AnnotationType getType() {
    return AnnotationType.SQUARE;
  }
}
