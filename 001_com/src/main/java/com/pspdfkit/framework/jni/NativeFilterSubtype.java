/*
 * Declares two filter subtype constants; ordinals follow their declaration order here.
 */
package com.pspdfkit.framework.jni;

public enum NativeFilterSubtype {
    ADOBE_PKCS7_DETACHED,
    ADOBE_PKCS7_SHA1
}
