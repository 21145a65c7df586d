package com.pspdfkit.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.events.EventBus;

/**
 * Unknown annotation.
 * </p>
 * This class represents an unknown annotation parsed from the native part of the code.
 * The native annotation could either have unknown type or be currently unsupported by the SDK.
 */
public class UnknownAnnotation extends Annotation {

    /**
     * Annotation type.
     */
    private final AnnotationType type;

    /**
     * Creates instance form the native side annotation object.
     *
     * @param nativeAnnotation handle to the native annotation.
     */
    public UnknownAnnotation(com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        // The type is kept so callers still learn the native type even though this class neither
        // draws nor handles touches.
        super(nativeAnnotation);

        // Native types are mapped by ordinal; any ordinal past the end of AnnotationType becomes
        // UNDEFINED instead of throwing ArrayIndexOutOfBoundsException. This relies on both enums
        // listing shared types in the same order.
        if (nativeAnnotation.getType().ordinal() >= AnnotationType.values().length) {
            this.type = AnnotationType.UNDEFINED;
        } else {
            this.type = AnnotationType.values()[nativeAnnotation.getType().ordinal()];
        }

    }

    /**
     * Unknown annotations are invisible and leave every touch event unhandled.
     */
    @Override
    public void draw(Context context, Canvas canvas) {

    }

    @Override
    public boolean onTap(@NonNull EventBus eventBus) {
        return false;
    }

    @Override
    public boolean onTouchDown(@NonNull EventBus eventBus) {
        return false;
    }

    @Override
    public boolean onTouchUp(@NonNull EventBus eventBus) {
        return false;
    }

    @Override
    public boolean onTouchReset(@NonNull EventBus eventBus) {
        return false;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return type;
    }
}
