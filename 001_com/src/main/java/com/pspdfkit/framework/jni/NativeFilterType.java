/*
 * Declares a filter type enum holding a single constant, ADOBE_PPKLITE.
 */
package com.pspdfkit.framework.jni;

public enum NativeFilterType {
    ADOBE_PPKLITE
}
