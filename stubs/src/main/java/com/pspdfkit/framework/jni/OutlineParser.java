// Stands in for the native engine of the PDF library (the 1.5.0 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Reads the outline of a {@link Document}.
 */
public final class OutlineParser {

    private final OutlineElement outline;

    OutlineParser(OutlineElement outline) {
        this.outline = outline;
    }

    /** @return The outline's root, whose children are the top-level entries. */
    public OutlineElement getOutline() {
        return outline;
    }
}
