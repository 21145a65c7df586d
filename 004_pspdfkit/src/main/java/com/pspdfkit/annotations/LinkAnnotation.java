package com.pspdfkit.annotations;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.framework.jni.Converters;

/**
 * Represents a link on a page.
 */
public class LinkAnnotation extends Annotation {

    /** Action that is executed if this link is clicked. */
    @Nullable
    final Action action;

    /** Creates a LinkAnnotation from annotation provided. */
    public LinkAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        super(nativeAnnotation);

        // extLink() is dereferenced without a null check, so a native annotation lacking a link
        // extension throws here. A null native action becomes a null action.
        action = Converters.nativeActionToAction(nativeAnnotation.extLink().getAction());
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.LINK;
    }

    /**
     * Action that is executed if this link is clicked, or null if this link does not have one.
     */
    @Nullable
    public Action getAction() {
        return action;
    }
}
