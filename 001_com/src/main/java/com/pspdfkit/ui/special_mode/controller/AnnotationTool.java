package com.pspdfkit.ui.special_mode.controller;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;

/**
 * The tools that create annotations, each with the type of annotation it creates.
 */
public enum AnnotationTool {
    /**
     * No tool is active; its type is AnnotationType.NONE.
     */
    NONE(AnnotationType.NONE),
    HIGHLIGHT(AnnotationType.HIGHLIGHT),
    STRIKEOUT(AnnotationType.STRIKEOUT),
    UNDERLINE(AnnotationType.UNDERLINE),
    SQUIGGLY(AnnotationType.SQUIGGLY),
    FREETEXT(AnnotationType.FREETEXT),
    NOTE(AnnotationType.NOTE),
    INK(AnnotationType.INK),
    /**
     * Signatures are created as ink annotations, so getAnnotationType cannot tell SIGNATURE from
     * INK.
     */
    SIGNATURE(AnnotationType.INK),
    STAMP(AnnotationType.STAMP),
    /**
     * IMAGE and CAMERA create stamp annotations like STAMP; map from tool to type, never back.
     */
    IMAGE(AnnotationType.STAMP),
    CAMERA(AnnotationType.STAMP),
    LINE(AnnotationType.LINE),
    SQUARE(AnnotationType.SQUARE),
    CIRCLE(AnnotationType.CIRCLE),
    POLYGON(AnnotationType.POLYGON),
    POLYLINE(AnnotationType.POLYLINE);

    @NonNull private final AnnotationType annotationType;

    AnnotationTool(@NonNull AnnotationType annotationType) {
        this.annotationType = annotationType;
    }

    /**
     * @return The type of annotation this tool creates.
     */
    @NonNull
    public AnnotationType getAnnotationType() {
        return annotationType;
    }
}
