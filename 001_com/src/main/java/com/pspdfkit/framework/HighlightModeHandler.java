/*
 * Text-selection handler for the highlight tool; the base class drives selection, and this class
 * supplies the tool, the annotation type and a new annotation to fill.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.HighlightAnnotation;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;

public final class HighlightModeHandler extends AbstractSelectionHandler {

    public HighlightModeHandler(@NonNull AnnotationCreationController specialModeManager) {
        super(specialModeManager);
    }

    @NonNull @Override public final AnnotationTool getSpecialMode() { return AnnotationTool.HIGHLIGHT; }
    @NonNull @Override public final AnnotationType getAnnotationType() { return AnnotationType.HIGHLIGHT_ANNOTATIONS; }

    @Override protected final TextMarkupAnnotation createAnnotation() {
        // Starts with an empty rectangle list on the current page index.
        return new HighlightAnnotation(pageIndex, new ArrayList<>());
    }
}
