package com.pspdfkit.framework.jni;

/**
 * Options for generating annotation appearance streams.
 */
public enum NativeAPStreamGenerationOptions
{
    /**
     * Flatten the annotations into the page
     */
    FLATTEN,

    /**
     * Generate appearance streams optimized for printing
     */
    PRINT,

    /**
     * Generate appearance streams without any optional flags.
     */
    NO_FLAGS
}
