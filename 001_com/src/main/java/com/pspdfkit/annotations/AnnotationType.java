package com.pspdfkit.annotations;

/**
 * Specifies the annotation type.
 * <p>
 * The annotation type is set depending on the annotation subclass.
 */
public enum AnnotationType {
    /**
     * Unknown annotation type.
     */
    NONE,

    /**
     * Undefined annotation type.
     */
    UNDEFINED,

    /**
     * Link annotation.
     */
    LINK,

    /**
     * Highlight annotation.
     * <p>
     * This shape is used to highlight text inside the document.
     */
    HIGHLIGHT,

    /**
     * Strike out annotation.
     * <p>
     * This shape is used to indicate text has been stricken from the document.
     */
    STRIKEOUT,

    /**
     * Underline annotation.
     * <p>
     * This shape is used to underline text in the document.
     */
    UNDERLINE,

    /**
     * Squiggly annotation.
     * <p>
     * This shape is used to highlight text inside the document in a squiggly way.
     */
    SQUIGGLY,

    /**
     * Free text annotation.
     * <p>
     * This shape is used to add explaining text or a callout into the document.
     */
    FREETEXT,

    /**
     * Ink annotation.
     * <p>
     * These shape is used to draw lines, which can also consist of multiple parts in the document.
     */
    INK,

    /**
     * Square annotation.
     * <p>
     * This shape is used to draw a rectangle into the document.
     */
    SQUARE,

    /**
     * Circle annotation.
     * <p>
     * This shape is used to draw an ellipse into the document.
     */
    CIRCLE,

    /**
     * Line annotation.
     * <p>
     * This shape is used to draw a line into the document.
     */
    LINE,

    /**
     * Note annotation.
     * <p>
     * This shape a small note icon in the document.
     */
    NOTE,

    /**
     * Stamp annotation.
     * <p>
     * This stamp adds a stamp to the document.
     */
    STAMP,

    /**
     * Caret annotation.
     * <p>
     * This shape is used to display insertion side marks in the document.
     */
    CARET,

    /**
     * Rich media annotation.
     * <p>
     * This shape is used to display 3D models, sounds, and multimedia content in the document.
     */
    RICHMEDIA,

    /**
     * Screen annotation.
     * <p>
     * This shape is used to display applications data in the document.
     */
    SCREEN,

    /**
     * Widget annotation.
     * <p>
     * This shape is used to display form elements (text fields, list boxes, etc.) in the document.
     */
    WIDGET,

    /**
     * File attachment annotation.
     * <p>
     * This shape is used to display file attachments in the document.
     */
    FILE,

    /**
     * Sound annotation.
     * <p>
     * This shape is used to display sound data in the document.
     */
    SOUND,

    /**
     * A closed polygon.
     */
    POLYGON,

    /**
     * A polyline.
     */
    POLYLINE,

    /**
     * Popup annotation.
     */
    POPUP,

    /**
     * Further annotation types.
     */
    WATERMARK,
    /**
     * TRAPNET, TYPE3D and REDACT, like WATERMARK, are all removed from
     * AnnotationTypes.editableTypes. Any constant added to this enum counts as editable there
     * unless it is removed in that list too.
     */
    TRAPNET,
    TYPE3D,
    REDACT,
}
