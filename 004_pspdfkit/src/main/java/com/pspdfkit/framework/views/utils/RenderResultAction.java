package com.pspdfkit.framework.views.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import rx.functions.Action1;

/**
 * Hands a finished render to its {@link TileRenderState} on the main thread, where its page view draws it.
 */
public final class RenderResultAction implements Action1<Bitmap> {
    @NonNull private final TileRenderState renderer;

    public RenderResultAction(@NonNull TileRenderState renderer) {
        this.renderer = renderer;
    }

    @Override
    public void call(@NonNull final Bitmap bitmap) {
        // Posted to the view so that onRendered, which reads and writes plain fields, runs on the
        // main thread whatever thread delivers the bitmap.
        renderer.view.post(new Runnable() {
            @Override
            public void run() {
                renderer.onRendered(bitmap);
            }
        });
    }
}
