// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Colours in which form fields are drawn; {@code null} keeps the engine's default.
 */
public final class NativeFormRenderingConfig {

    private final Integer formHighlightColor;

    private final Integer formRequiredColor;

    private final Integer formNonRequiredColor;

    public NativeFormRenderingConfig(Integer formHighlightColor, Integer formRequiredColor, Integer formNonRequiredColor) {
        this.formHighlightColor = formHighlightColor;
        this.formRequiredColor = formRequiredColor;
        this.formNonRequiredColor = formNonRequiredColor;
    }
}
