/*
 * Draws annotations through one reusable AnnotationCreator that stays current across strokes, and
 * throws it away when the creation settings change mid-drawing. Attaching registers this handler
 * as a settings-change listener on the host's mode listener. Cancelling or activating unregisters
 * it before the base class commits the drawings. createDrawing returns the existing creator when
 * there is one, so each touch-down keeps extending the same object, while startDrawing and
 * finishDrawing toggle its inProgress flag. A settings event discards the creator only when
 * isSettingsChanged finds that one of its style values no longer matches the host.
 */
package com.pspdfkit.framework;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager.AnnotationCreationModeSettingsChangeListener;

/**
 * Handler for special mode that listens for settings changed events.
 * In case settings like line width, color, thickness, ... change while drawing, drawing is canceled.
 */
public abstract class AnnotationSettingsModeHandler<T extends AnnotationCreator> extends DrawingModeHandler<T>
        implements AnnotationCreationModeSettingsChangeListener {

    public AnnotationSettingsModeHandler(com.pspdfkit.framework.AnnotationCreationController host) {
        super(host);
    }

    @Override
    public final void attachToView(@NonNull PageViewContainer container, EventDispatcher pageEventDispatcher) {
        super.attachToView(container, pageEventDispatcher);
        host.getModeListener().registerAnnotationCreationModeSettingsChangeListener(this);
    }

    @Override
    public final boolean onCancel() {
        // Unregistered first so that no settings event can discard the creator while the base
        // class turns the drawings into annotations.
        unregisterSettingsListener();
        return super.onCancel();
    }

    @Override
    public final boolean onActivate() {
        unregisterSettingsListener();
        return super.onActivate();
    }

    private void unregisterSettingsListener() {
        host.getModeListener().unregisterAnnotationCreationModeSettingsChangeListener(this);
    }

    /*
     * Drawing
     */


    @NonNull
    @Override
    protected final Paint createPaint() {
        return PolygonRenderer.createPaint();
    }

    @Nullable
    @Override
    protected final Paint createSelectionPaint() {
        return PolygonRenderer.createSelectionPaint();
    }

    @NonNull
    protected abstract T createInstance();

    @NonNull
    @Override
    protected final T createDrawing() {
        if (currentDrawing == null) {
            // A new creator is built only when none exists, and later touch-downs reuse this
            // instance. The base startDrawing's contains check keeps the reused instance from
            // being added to the drawings list twice.
            currentDrawing = createInstance();
        }
        currentDrawing.renderState = DrawingTool.State.IN_PROGRESS;
        return currentDrawing;
    }

    @Override
    protected final void startDrawing(float x, float y) {
        super.startDrawing(x, y);

        if (currentDrawing == null) {
            return;
        }

        ((AnnotationCreator) currentDrawing).inProgress = true;
    }

    @Override
    protected final void finishDrawing() {
        // Unlike the base version, this leaves currentDrawing set and only re-renders the page, so
        // the next stroke continues the same creator.
        if (currentDrawing == null) {
            return;
        }
        ((AnnotationCreator) currentDrawing).inProgress = false;

        renderPage();
    }


    @Override
    protected final void cancelDrawing() {
        if (currentDrawing == null) {
            return;
        }

        ((AnnotationCreator) currentDrawing).cancel();

        discardDrawing();
    }

    /**
     * Releases the creator and re-renders the page cache, then clears currentDrawing so the next
     * createDrawing builds a fresh instance.
     */
    private void discardDrawing() {
        if (currentDrawing == null) {
            return;
        }

        ((AnnotationCreator) currentDrawing).release();
        renderPage();

        currentDrawing = null;
    }

    @Override
    public final void onCreationModeSettingsChanged(@NonNull AnnotationCreationController host) {
        if (currentDrawing == null) {
            return;
        }

        if (isSettingsChanged()) {
            discardDrawing();
        }
    }

    /**
     * Returns true when there is no creator, or when its stroke color, fill color, thickness or
     * border style differ by == from the host getter values. Dash patterns are compared with
     * equals, and two null values count as equal.
     */
    protected boolean isSettingsChanged() {
        return !(currentDrawing != null &&
                ((AnnotationCreator) currentDrawing).strokeColor == host.getPrimaryColor() &&
                ((AnnotationCreator) currentDrawing).fillColor == host.getSecondaryColor() &&
                ((AnnotationCreator) currentDrawing).thickness == host.getThickness() &&
                ((AnnotationCreator) currentDrawing).borderStyle == host.getAnnotationProperties() &&
                (((AnnotationCreator) currentDrawing).dashPattern != null
                        ? ((AnnotationCreator) currentDrawing).dashPattern.equals(host.getPageIndexes())
                        : host.getPageIndexes() == null));
    }
}
