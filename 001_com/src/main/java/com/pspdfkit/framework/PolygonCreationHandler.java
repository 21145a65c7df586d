/*
 * Polygon mode handler on top of AnnotationSettingsModeHandler. It reports the polygon annotation
 * type and tool, and createInstance builds a PolygonRenderer from the host's current primary and
 * secondary colours, thickness, annotation properties and page indexes.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Handles polygon creation.
 */
public final class PolygonCreationHandler extends AnnotationSettingsModeHandler<PolygonRenderer> {

    public PolygonCreationHandler(@NonNull AnnotationCreationController host) {
        super(host);
    }

    @NonNull
    @Override
    public final AnnotationType getAnnotationType() {
        return AnnotationType.POLYGON_ANNOTATIONS;
    }

    @NonNull
    @Override
    public final AnnotationTool getSpecialMode() {
        return AnnotationTool.POLYGON;
    }

    @NonNull
    @Override
    protected final PolygonRenderer createInstance() {
        return new PolygonRenderer(host.getPrimaryColor(), host.getSecondaryColor(), host.getThickness(), host.getAnnotationProperties(), host.getPageIndexes());
    }

}
