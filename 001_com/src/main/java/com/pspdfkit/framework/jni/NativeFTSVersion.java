/*
 * Four version constants: UNSUPPORTED, HIGHEST_AVAILABLE, then the numbered FOUR and FIVE.
 */
package com.pspdfkit.framework.jni;

public enum NativeFTSVersion {
    UNSUPPORTED,
    HIGHEST_AVAILABLE,
    FOUR,
    FIVE
}
