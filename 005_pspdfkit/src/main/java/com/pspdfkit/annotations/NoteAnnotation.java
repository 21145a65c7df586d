package com.pspdfkit.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.events.EventBus;
import com.pspdfkit.framework.jni.NoteAnnotationExt;

/**
 * Note annotation.
 * </p>
 * This class represents a note annotation parsed from the native part of the code.
 */
public class NoteAnnotation extends Annotation {
    /**
     * Name of the icon of this note.
     */
    private final String iconName;

    /**
     * Is this note open by default.
     */
    private final boolean open;

    /**
     * Creates an instance of this class from the native side annotation.
     *
     * @param nativeAnnotation handle to the native annotation.
     */
    public NoteAnnotation(@NonNull com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        // The note extension is read once here, so icon name and open state do not change for the
        // life of this object.
        super(nativeAnnotation);

        NoteAnnotationExt noteAnnotationExt = nativeAnnotation.extNote();
        iconName = noteAnnotationExt.getIconName();
        open = noteAnnotationExt.isOpen();
    }

    /**
     * Notes draw nothing on the page canvas.
     */
    @Override
    public void draw(Context context, Canvas canvas) {

    }

    @Override
    public boolean onTap(@NonNull EventBus eventBus) {
        // Notes leave every touch event unhandled by returning false, so the event is not consumed
        // here.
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

    public String getIconName() {
        return iconName;
    }

    public boolean isOpen() {
        return open;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.NOTE;
    }
}
