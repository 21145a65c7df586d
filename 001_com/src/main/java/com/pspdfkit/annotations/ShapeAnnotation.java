/*
 * Gives shape annotations a minimum size that grows with their line width, so a thick border still
 * fits; subclasses supply their type and resize behaviour.
 */
package com.pspdfkit.annotations;

import android.support.annotation.NonNull;

import com.pspdfkit.framework.DocumentRootTable;
import com.pspdfkit.utils.Size;

/**
 * This is the base class for shape annotations such as square annotations.
 */
      public abstract class ShapeAnnotation extends Annotation {

    protected ShapeAnnotation(@NonNull DocumentRootTable rootTable) {
      super(rootTable);
    }

    protected ShapeAnnotation(int pageIndex) {
      super(pageIndex);
    }

    @NonNull
    @Override
    public Size getMinimumSize() {
      // Each side is the larger of the default size and twice the line width, covering the stroke
      // on both edges; line width 40 gives at least 80 per side.
      return new Size(Math.max(DEFAULT_SIZE.width, getLineWidth()*2),
          Math.max(DEFAULT_SIZE.height, getLineWidth()*2));
    }
  }
