package com.pspdfkit.annotations;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.framework.DocumentRootTable;

/**
 * Represents a Link annotation (an interactive region) on a PDF document.
 */
public class LinkAnnotation extends TouchableAnnotation {

  // 1.5.0 generation: read through the engine's older annotation interface.
  public LinkAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
    super(nativeAnnotation);
  }

  public LinkAnnotation(@NonNull DocumentRootTable rootTable) {
    super(rootTable);
  }

  @NonNull
  @Override
  public AnnotationType getType() {
    return AnnotationType.LINK;
  }

  /**
   * Intentionally empty, so no stored value of a link is rescaled.
   */
  @Override
  public void resize(@NonNull RectF oldRect, @NonNull RectF newRect) {
    // Link annotations ignore resizing.
  }

  /**
   * Get action that will be executed when the Link annotation will be clicked.
   *
   * @return Action object or {@code null} if action is not set
   */
  @Nullable
  public Action getAction() {
    // Returns null when nothing is stored under 3000.
    return properties.a(3000, Action.class);
  }
}
