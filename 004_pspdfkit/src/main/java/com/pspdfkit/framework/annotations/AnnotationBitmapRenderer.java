package com.pspdfkit.framework.annotations;

/**
 * Outer class of the function that renders an annotation into a bitmap.
 */
public final class AnnotationBitmapRenderer {
}
