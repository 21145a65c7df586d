/*
 * Squiggly mode of the text selection handler. It reports the squiggly type and tool and supplies
 * an empty SquigglyAnnotation. The base class then styles and colours it and sets its rects from
 * the selected text.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.annotations.SquigglyAnnotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;

/**
 * Handles squiggly annotations.
 */
public final class SquigglyHighlightHandler extends AbstractSelectionHandler {

    public SquigglyHighlightHandler(@NonNull AnnotationCreationController host) {
        super(host);
    }

    @NonNull
    @Override
    public final AnnotationTool getSpecialMode() {
        return AnnotationTool.SQUIGGLY;
    }

    @NonNull
    @Override
    public final AnnotationType getAnnotationType() {
        return AnnotationType.SQUIGGLY_ANNOTATIONS;
    }

    @Override
    protected final TextMarkupAnnotation createAnnotation() {
        // Starts with no rects, on the page the base class recorded at attach; the rects are set
        // later from the drag.
        return new SquigglyAnnotation(pageIndex, new ArrayList<>());
    }

}
