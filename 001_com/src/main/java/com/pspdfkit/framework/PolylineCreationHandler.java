/*
 * Polyline mode handler on top of AnnotationSettingsModeHandler. It reports the polyline type and
 * tool and builds PolyLineRenderers that also carry the host's line endings, so a change of
 * endings is treated as a settings change.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Handles polyline creation.
 */
public final class PolylineCreationHandler extends AnnotationSettingsModeHandler<PolyLineRenderer> {

    public PolylineCreationHandler(@NonNull AnnotationCreationController host) {
        super(host);
    }

    @Override
    protected final boolean isSettingsChanged() {
        // Settings count as changed when the base check says so, when there is no current drawing,
        // or when the drawing's line endings differ from host.getAnnotationPair(). Changing only
        // the endings is therefore enough.
        return super.isSettingsChanged() || currentDrawing == null || !((PolyLineRenderer) currentDrawing).getLineEndings().equals(host.getAnnotationPair());
    }

    @NonNull
    @Override
    public final AnnotationType getAnnotationType() {
        return AnnotationType.POLYLINE_ANNOTATIONS;
    }

    @NonNull
    @Override
    public final AnnotationTool getSpecialMode() {
        return AnnotationTool.POLYLINE;
    }

    @NonNull
    @Override
    protected final PolyLineRenderer createInstance() {
        return new PolyLineRenderer(host.getPrimaryColor(), host.getSecondaryColor(), host.getThickness(), host.getAnnotationProperties(), host.getPageIndexes(), host.getAnnotationPair());
    }

}
