package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.StrikeOutAnnotation;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;

/**
 * Creates StrikeOutAnnotations: strikes out the words under the drag; the selection handler sets the rects.
 */
public final class StrikeOutModeHandler extends AbstractSelectionHandler {

    public StrikeOutModeHandler(@NonNull AnnotationCreationController host) {
        super(host);
    }

    @NonNull
    @Override
    public AnnotationTool getSpecialMode() {
        return AnnotationTool.STRIKEOUT;
    }

    @NonNull
    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.STRIKEOUT_ANNOTATIONS;
    }

    @NonNull
    @Override
    protected TextMarkupAnnotation createAnnotation() {
        return new StrikeOutAnnotation(pageIndex, new ArrayList<>());
    }
}
