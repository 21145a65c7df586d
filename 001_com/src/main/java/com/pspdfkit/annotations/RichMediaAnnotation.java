/*
 * Ties a document-backed annotation to the RICHMEDIA type, while the media base class stores its
 * window mode and action triggers.
 */
package com.pspdfkit.annotations;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.DocumentRootTable;

/**
 * A rich media annotation.
 */
public class RichMediaAnnotation extends MediaAnnotation {

  public RichMediaAnnotation(@NonNull DocumentRootTable rootTable, @Nullable String nativeTypeName) {
    // The native type name is handed to the base class as its title.
    super(rootTable, nativeTypeName);
  }

  @NonNull @Override public AnnotationType getType() {
    return AnnotationType.RICHMEDIA;
  }
}
