// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Annotation types of the engine, in the order of {@code com.pspdfkit.annotations.AnnotationType}.
 */
public enum NativeAnnotationType {
    NONE,
    UNDEFINED,
    LINK,
    HIGHLIGHT,
    STRIKEOUT,
    UNDERLINE,
    SQUIGGLY,
    FREETEXT,
    INK,
    SQUARE,
    CIRCLE,
    LINE,
    NOTE,
    STAMP,
    CARET,
    RICHMEDIA,
    SCREEN,
    WIDGET,
    FILE,
    SOUND,
    POLYGON,
    POLYLINE,
    POPUP,
    WATERMARK,
    TRAPNET,
    TYPE3D,
    REDACT
}
