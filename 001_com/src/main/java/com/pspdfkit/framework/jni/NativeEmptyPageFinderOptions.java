/*
 * Holds two option constants for an empty-page search; declaration order sets ordinals.
 */
package com.pspdfkit.framework.jni;

public enum NativeEmptyPageFinderOptions {
    STOP_AFTER_FIRST_EMPTY_PAGE,
    NO_FLAGS
}
