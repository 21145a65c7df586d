package com.pspdfkit.events;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;

/**
 * Requests that parts of the viewer post on the event dispatcher for other parts to carry out.
 */
public final class Commands {

    /**
     * Asks for an annotation to be opened in the annotation editor.
     */
    public static final class OpenAnnotation {
        @NonNull public final Annotation annotation;
        /** True if the editor should open showing the annotation's editable properties. */
        public final boolean editable;
        /** True if the annotation was opened by a tap on it (a note that could not be selected). */
        public final boolean fromTap;

        public OpenAnnotation(@NonNull Annotation annotation, boolean editable, boolean fromTap) {
            this.annotation = annotation;
            this.editable = editable;
            this.fromTap = fromTap;
        }

        public OpenAnnotation(@NonNull Annotation annotation, boolean editable) {
            this(annotation, editable, false);
        }
    }

    /**
     * Tells that a page with a selection scrolled; {@code direction} is positive when its top moved down.
     */
    public static final class PageScrolled {
        public final int direction;

        public PageScrolled(int direction) {
            this.direction = direction;
        }
    }

    private Commands() {
    }
}
