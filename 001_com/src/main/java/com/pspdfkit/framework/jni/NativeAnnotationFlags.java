package com.pspdfkit.framework.jni;

/**
 * Flags describing how a viewer may show, print, rotate, zoom and edit an annotation. Each
 * constant is one flag, and NONE stands for a normal annotation with no flag set. Some flags
 * change how others are read: NOVIEW overrides HIDDEN, TOGGLENOVIEW inverts NOVIEW, and READONLY,
 * LOCKED and LOCKEDCONTENTS each limit different kinds of user change.
 */
public enum NativeAnnotationFlags
{

    /**
     * No flags. This is a normal annotation.
     */
    NONE,

    /**
     * There is no predefined appearance of this annotation. It will only be
     * shown, if the viewer is able to generate its own appearance.
     */
    INVISIBLE,

    /**
     * The annotation is hidden and will neither be shown nor printed.
     */
    HIDDEN,

    /**
     * If set, print the annotation when the page or document is printed.
     * If clear, never print the annotation, regardless of whether the page or document is printed.
     */
    PRINT,

    /**
     * Don't scale the annotation's appearance to match the magnification of the page.
     * The location of the annotation on the page (defined by the upper-left corner of its
     * annotation rectangle) shall remain fixed, regardless of the page magnification.
     */
    NOZOOM,

    /**
     * Don't rotate the annotation's appearance to match the rotation of the page.
     * The upper-left corner of the annotation rectangle shall remain in a fixed location on the page,
     * regardless of the page rotation.
     */
    NOROTATE,

    /**
     * Don't display the annotation on the screen or allow it use in printing.
     * This flag overrides any hidden flag.
     */
    NOVIEW,

    /**
     * Don't allow the annotation to be modified or deleted by the user.
     * This flag doesn't restrict changes to annotation's contents by the user,
     * although the annotation can be deleted if the Lockedcontents flag is set.
     * This flag overrides the Locked flag in the annotations dictionary, if present.
     */
    READONLY,

    /**
     * Don't allow the annotation to be deleted or changed in any way through the application,
     * except by changing its contents, if the readonly flag is not set.
     * This flag overrides the Locked flag in the annotations dictionary, if present.
     */
    LOCKED,

    /**
     * Invert the interpretation of the Noview flag. If the annotation has an unknown or undefined subtype,
     * it will be treated as if the Noview flag is set.
     */
    TOGGLENOVIEW,

    /**
     * Don't alter the annotations contents.
     */
    LOCKEDCONTENTS
}
