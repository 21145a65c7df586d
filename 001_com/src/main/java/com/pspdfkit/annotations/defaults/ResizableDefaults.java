package com.pspdfkit.annotations.defaults;

/**
 * Defaults of annotation types whose size (thickness or text size) the user may change when
 * creating them; the creation inspector then shows a preview of the annotation above its pickers.
 */
public interface ResizableDefaults extends AnnotationDefaults {

    /**
     * Returns whether the user may resize annotations of this type.
     */
    boolean isResizable();
}
