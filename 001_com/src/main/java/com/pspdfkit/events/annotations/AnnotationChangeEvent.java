package com.pspdfkit.events.annotations;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;

/**
 * Posted on a document view's event bus when an annotation was changed, or created.
 */
public final class AnnotationChangeEvent {

    /**
     * The annotation as the poster passed it; this event keeps a reference, not a copy.
     */
    @NonNull public final Annotation annotation;
    /** Whether the annotation was just created. */
    public final boolean created;

    public AnnotationChangeEvent(@NonNull Annotation annotation, boolean created) {
        this.annotation = annotation;
        this.created = created;
    }
}
