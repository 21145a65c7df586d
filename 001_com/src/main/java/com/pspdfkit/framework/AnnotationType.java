/*
 * Lists the kinds of mode handler. Each handler shown here returns one of these from
 * getAnnotationType; NONE_ANNOTATIONS belongs to the handler that does nothing.
 */
package com.pspdfkit.framework;

/**
 * Represents the kinds of annotation handlers.
 */
public enum AnnotationType {

    INK_ANNOTATIONS,
    NOTE_ANNOTATIONS,
    FREETEXT_ANNOTATIONS,
    HIGHLIGHT_ANNOTATIONS,
    SQUIGGLY_ANNOTATIONS,
    UNDERLINE_ANNOTATIONS,
    SIGNATURE_ANNOTATIONS,
    STRIKEOUT_ANNOTATIONS,
    STAMP_ANNOTATIONS,
    IMAGE_ANNOTATIONS,
    CAMERA_ANNOTATIONS,
    LINE_ANNOTATIONS,
    SQUARE_ANNOTATIONS,
    CIRCLE_ANNOTATIONS,
    POLYGON_ANNOTATIONS,
    POLYLINE_ANNOTATIONS,
    NONE_ANNOTATIONS,
    TEXT_SELECTION;

}
