package com.pspdfkit.annotations;

import android.support.annotation.NonNull;

/**
 * Represents a strike-out text selection annotation.
 */
public class StrikeOutAnnotation extends Annotation {

    /**
     * Wraps a native annotation whose type is expected to be strike-out; the type is not checked
     * here.
     */
    public StrikeOutAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.STRIKEOUT;
    }
}
