/*
 * Ties a document-backed annotation to the SCREEN type, reusing the media base class for window
 * mode and action triggers.
 */
package com.pspdfkit.annotations;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.DocumentRootTable;

/**
 * A screen annotation.
 */
public class ScreenAnnotation extends MediaAnnotation {

  public ScreenAnnotation(@NonNull DocumentRootTable rootTable, @Nullable String nativeTypeName) {
    // The native type name becomes the base class's title argument.
    super(rootTable, nativeTypeName);
  }

  @NonNull @Override public AnnotationType getType() {
    return AnnotationType.SCREEN;
  }
}
