/*
 * Keeps the text rectangles of a squiggly markup annotation under property key 5000, which the
 * list constructor and setRects write and getRects reads back, while getType reports SQUIGGLY.
 * Instances can also come from an engine annotation or a document root table.
 */
package com.pspdfkit.annotations;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.DocumentRootTable;

import java.util.List;

/**
 * Applies a squiggly underline to some text.
 */
public class SquigglyAnnotation extends TextMarkupAnnotation {

  // 1.5.0 generation: read through the engine's older annotation interface.
  public SquigglyAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
    super(nativeAnnotation);
  }

  public SquigglyAnnotation(@NonNull DocumentRootTable rootTable) {
    super(rootTable);
  }

  public SquigglyAnnotation(int pageIndex, List<RectF> rects) {
    super(pageIndex);
    this.properties.a(5000, rects);
  }

  @Nullable @Override public List<RectF> getRects() {
    return properties.a(5000, List.class);
  }

  @Override public void setRects(@Nullable List<RectF> rects) {
    // This writes the same key 5000 that the constructor writes, but only this setter follows with
    // notifyModified.
    properties.a(5000, rects);
    notifyModified();
  }

  @NonNull @Override public AnnotationType getType() {
    return AnnotationType.SQUIGGLY;
  }
}
