// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.instant.framework.jni;

/**
 * An error of the engine's server document sync. This stand-in has no server part: nothing makes one.
 */
public final class NativeInstantError {
    private NativeInstantError() {
    }
}
