// Stands in for the native engine of the PDF library (the 1.5.0 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * A colour of the engine, as a packed ARGB value.
 */
public class ColorBase {

    private final int argb;

    public ColorBase(int argb) {
        this.argb = argb;
    }
}
