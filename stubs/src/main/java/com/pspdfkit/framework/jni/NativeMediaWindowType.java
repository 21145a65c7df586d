// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Window types of media of the engine, in the order of {@code com.pspdfkit.annotations.MediaWindowMode}.
 */
public enum NativeMediaWindowType {
    FLOATING,
    FULLSCREEN,
    HIDDEN,
    USE_ANNOTATION_RECTANGLE
}
