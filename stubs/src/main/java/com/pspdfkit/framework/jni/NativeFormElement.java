// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * A form element of the engine, by its widget annotation.
 */
public final class NativeFormElement {
    private final NativeAnnotation widget;

    public NativeFormElement(NativeAnnotation widget) {
        this.widget = widget;
    }

    public NativeAnnotation getWidget() {
        return widget;
    }
}
