package com.pspdfkit.annotations;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.DocumentRootTable;

/**
 * Text written directly on the page.
 */
public class FreeTextAnnotation extends Annotation {

    public FreeTextAnnotation(@NonNull DocumentRootTable rootTable) {
        super(rootTable);
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.FREETEXT;
    }

    @Override
    public void resize(@NonNull RectF oldRect, @NonNull RectF newRect) {
        // Nothing to adjust on resize.
    }
}
