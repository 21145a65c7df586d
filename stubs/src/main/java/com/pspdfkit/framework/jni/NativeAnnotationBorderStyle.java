// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Border styles of the engine, in the order of {@code com.pspdfkit.annotations.BorderStyle}.
 */
public enum NativeAnnotationBorderStyle {
    NONE,
    SOLID,
    DASHED,
    BEVELED,
    INSET,
    UNDERLINE,
    UNKNOWN
}
