package com.pspdfkit.annotations;

import android.support.annotation.NonNull;

import com.pspdfkit.framework.jni.InkAnnotationExt;

/**
 * A free hand drawing.
 */
public class InkAnnotation extends Annotation {

    /** Indicates whether this is a signature or not. */
    private boolean signature;

    public InkAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        super(nativeAnnotation);
        // The ink extension is read once; the signature flag is not refreshed afterwards.
        InkAnnotationExt extension = nativeAnnotation.extInk();
        // Assertions are usually disabled on Android, so a null extension surfaces as a
        // NullPointerException on the next line instead.
        assert (extension != null);
        this.signature = extension.isSignature();
    }

    /** Whether this is a signature or not */
    public boolean isSignature() {
        return signature;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.INK;
    }
}
