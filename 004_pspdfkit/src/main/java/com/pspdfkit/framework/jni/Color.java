package com.pspdfkit.framework.jni;

public class Color extends ColorBase {

    /**
     * Create color from ARGB values.
     *
     * @param argb ARGB values.
     */
    public Color(int argb) {
        // The packed ARGB int is passed on without conversion.
        super(argb);
    }
}
