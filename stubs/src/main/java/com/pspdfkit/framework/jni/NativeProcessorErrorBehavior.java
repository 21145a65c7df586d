// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * What the engine does after a processing error, as its delegate answers.
 */
public enum NativeProcessorErrorBehavior {
    STOP_PROCESSING
}
