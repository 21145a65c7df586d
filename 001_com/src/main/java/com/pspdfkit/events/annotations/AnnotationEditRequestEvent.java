package com.pspdfkit.events.annotations;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;

/**
 * Posted on the document's event bus when the user asks to edit the contents of an annotation (for
 * example from the annotation editing toolbar); the annotation editor opens for it.
 */
public final class AnnotationEditRequestEvent {

    /** The annotation to edit. */
    @NonNull public final Annotation annotation;

    /** Whether the annotation was just created by the user. */
    public final boolean isNewlyCreated;

    /**
     * Stores both values as given. The flag tells a just-created annotation from an existing one
     * being edited.
     */
    public AnnotationEditRequestEvent(@NonNull Annotation annotation, boolean isNewlyCreated) {
        this.annotation = annotation;
        this.isNewlyCreated = isNewlyCreated;
    }
}
