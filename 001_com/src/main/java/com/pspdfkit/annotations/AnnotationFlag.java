package com.pspdfkit.annotations;

/**
 * Types of annotation flags that can be set on an {@link Annotation} to alter its behavior.
 */
public enum AnnotationFlag {
    /**
     * These constants are stored in EnumSet, which iterates them in declaration order.
     */
    INVISIBLE,
    HIDDEN,
    PRINT,
    NOZOOM,
    NOROTATE,
    NOVIEW,
    READONLY,
    LOCKED,
    TOGGLENOVIEW,
    LOCKEDCONTENTS
}
