// Stands in for the native engine of the PDF library (the 1.5.0 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

import android.support.annotation.Nullable;

/**
 * The engine's extension of a link annotation: its action.
 */
public class LinkAnnotationExt {

    @Nullable private final Action action;

    LinkAnnotationExt(@Nullable Action action) {
        this.action = action;
    }

    /** @return The link's action, or null if it has none the engine reads (a go-to or a URI action). */
    @Nullable
    public Action getAction() {
        return action;
    }
}
