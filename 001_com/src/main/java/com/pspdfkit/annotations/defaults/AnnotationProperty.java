/*
 * Names the annotation properties that defaults classes report as supported through
 * getSupportedProperties.
 */
package com.pspdfkit.annotations.defaults;

/**
 * Lists available annotation properties.
 */
public enum AnnotationProperty {
    COLOR,
    FILL_COLOR,
    THICKNESS,
    TEXT_SIZE,
    BORDER_STYLE,
    LINE_ENDS,
    LINE_ENDS_FILL_COLOR
}
