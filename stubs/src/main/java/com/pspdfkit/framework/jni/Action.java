// Stands in for the native engine of the PDF library (the 1.5.0 and 1.2.3 generations' names), which is not part of this code.
package com.pspdfkit.framework.jni;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.actions.ActionType;

/**
 * The engine's action of a link: a go-to action (a page of the document) or a URI action, read with PDFBox.
 */
public final class Action {

    @NonNull private final ActionType type;
    private final long pageIndex;
    @Nullable private final String uri;

    Action(@NonNull ActionType type, long pageIndex, @Nullable String uri) {
        this.type = type;
        this.pageIndex = pageIndex;
        this.uri = uri;
    }

    @NonNull
    public ActionType getType() {
        return type;
    }

    /** @return The page a go-to action shows. */
    public long getPageIndex() {
        return pageIndex;
    }

    /** @return The URI a URI action resolves. */
    @Nullable
    public String getUri() {
        return uri;
    }
}
