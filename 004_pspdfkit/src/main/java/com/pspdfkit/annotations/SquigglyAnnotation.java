package com.pspdfkit.annotations;

import android.support.annotation.NonNull;

/**
 * Represents a squiggly-underlined text selection annotation.
 */
public class SquigglyAnnotation extends Annotation {

    /**
     * Wraps a native annotation whose type is expected to be squiggly; the type is not checked
     * here.
     */
    public SquigglyAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.SQUIGGLY;
    }
}
