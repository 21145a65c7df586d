package com.pspdfkit.annotations;

import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * Any annotation without a dedicated class is represented by this type. Native types outside the known
 * range are reported as {@link AnnotationType#UNDEFINED}.
 */
public class UnknownAnnotation extends Annotation {

    private final AnnotationType type;

    public UnknownAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        super(nativeAnnotation);
        // Maps by ordinal, so this relies on AnnotationType declaring constants in the same order
        // as the native type enum; any native ordinal past the end becomes UNDEFINED.
        if (nativeAnnotation.getType().ordinal() >= AnnotationType.values().length) {
            type = AnnotationType.UNDEFINED;
        } else {
            type = AnnotationType.values()[nativeAnnotation.getType().ordinal()];
        }
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return type;
    }

    @Override
    public void resize(@NonNull RectF oldRect, @NonNull RectF newRect) {
        // An annotation of an unknown kind has nothing of its own to adjust.
    }
}
