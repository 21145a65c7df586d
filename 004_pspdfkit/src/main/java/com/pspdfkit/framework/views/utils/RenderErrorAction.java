package com.pspdfkit.framework.views.utils;

import android.support.annotation.NonNull;

import com.pspdfkit.framework.utilities.LogUtils;

import rx.functions.Action1;

/**
 * Logs a failed render of a {@link TileRenderState}; the page keeps its fitted bitmap and the render is tried again on
 * the next request.
 */
public final class RenderErrorAction implements Action1<Throwable> {
    @NonNull private final TileRenderState renderer;

    public RenderErrorAction(@NonNull TileRenderState renderer) {
        this.renderer = renderer;
    }

    @Override
    public void call(Throwable throwable) {
        // Cleared so that no render is reported as running; renderSubscription and the shown
        // bitmap are left as they were.
        renderer.renderInProgress.set(false);
        LogUtils.w("PSPDFKit.PageView", throwable, "Failed to render page %d.", renderer.pageIndex);
    }
}
