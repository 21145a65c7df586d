package com.pspdfkit.annotations;

import android.support.annotation.NonNull;

/**
 * Represents an underlined text selection annotation.
 */
public class UnderlineAnnotation extends Annotation {

    /**
     * Wraps a native annotation whose type is expected to be underline; the type is not checked
     * here.
     */
    public UnderlineAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.UNDERLINE;
    }
}
