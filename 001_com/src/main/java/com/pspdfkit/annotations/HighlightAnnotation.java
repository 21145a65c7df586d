package com.pspdfkit.annotations;

import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.DocumentRootTable;

import java.util.List;

/**
 * A highlight annotation. Apply a highlight to some text.
 */
public class HighlightAnnotation extends TextMarkupAnnotation {

  // 1.5.0 generation: read through the engine's older annotation interface.
  public HighlightAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
    super(nativeAnnotation);
  }

  public HighlightAnnotation(@NonNull DocumentRootTable rootTable) {
    super(rootTable);
  }

  /**
   * Creates a new {@code HighlightAnnotation} with the given {@code rects}. The {@code rects} are hull
   * rectangles around the text to be highlighted.
   */
  public HighlightAnnotation(@IntRange(from = 0) int pageIndex, @NonNull List<RectF> rects) {
    super(pageIndex);
    // The same 5000 is read by getRects and written by setRects, so all three must stay in step.
    properties.a(5000, rects);
  }

  @Override
  @Nullable public List<RectF> getRects() {
    return properties.a(5000, List.class);
  }

  /**
   * Unlike the constructor, this also calls notifyModified, so listeners see the new rects.
   */
  @Override public void setRects(@Nullable List<RectF> rects) {
    properties.a(5000, rects);
    notifyModified();
  }

  @NonNull
  @Override public AnnotationType getType() {
    return AnnotationType.HIGHLIGHT;
  }
}
