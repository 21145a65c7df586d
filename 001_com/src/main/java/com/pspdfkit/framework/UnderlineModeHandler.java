package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.UnderlineAnnotation;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;

/**
 * Creates UnderlineAnnotations: underlines the words under the drag; the selection handler sets the rects.
 */
public final class UnderlineModeHandler extends AbstractSelectionHandler {

    public UnderlineModeHandler(@NonNull AnnotationCreationController host) {
        super(host);
    }

    @NonNull
    @Override
    public AnnotationTool getSpecialMode() {
        return AnnotationTool.UNDERLINE;
    }

    @NonNull
    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.UNDERLINE_ANNOTATIONS;
    }

    @NonNull
    @Override
    protected TextMarkupAnnotation createAnnotation() {
        // A fresh annotation on each call, for the handler's current page, with no rects yet; the
        // selection handler adds them.
        return new UnderlineAnnotation(pageIndex, new ArrayList<>());
    }
}
