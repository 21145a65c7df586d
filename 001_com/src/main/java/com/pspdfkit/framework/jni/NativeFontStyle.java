/*
 * Three font style constants; NO_STYLE is declared last, after BOLD and ITALIC.
 */
package com.pspdfkit.framework.jni;

public enum NativeFontStyle {
    BOLD,
    ITALIC,
    NO_STYLE
}
