package com.pspdfkit.annotations;

import android.support.annotation.NonNull;

/**
 * Represents a highlighted text selection annotation.
 */
public class HighlightAnnotation extends Annotation {

    /**
     * Wraps a native annotation whose type is expected to be highlight; the type is not checked
     * here.
     */
    public HighlightAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.HIGHLIGHT;
    }
}
