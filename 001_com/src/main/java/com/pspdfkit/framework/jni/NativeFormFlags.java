/*
 * Four form field flag constants, with NONE holding the last ordinal.
 */
package com.pspdfkit.framework.jni;

public enum NativeFormFlags {
    READONLY,
    REQUIRED,
    NOEXPORT,
    NONE
}
