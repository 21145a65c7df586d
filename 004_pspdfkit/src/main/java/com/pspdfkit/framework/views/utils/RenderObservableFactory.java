package com.pspdfkit.framework.views.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import rx.Observable;
import rx.functions.Func0;

/**
 * Gives the bitmap a {@link TileRenderState}'s render draws into, of its render size; made when the render starts.
 */
public final class RenderObservableFactory implements Func0<Observable<Bitmap>> {
    @NonNull private final TileRenderState renderer;

    public RenderObservableFactory(@NonNull TileRenderState renderer) {
        this.renderer = renderer;
    }

    @Override
    public Observable<Bitmap> call() {
        renderer.renderInProgress.set(true);
        // Makes a new ARGB_8888 bitmap, 4 bytes per pixel, on every call. renderRect is at least
        // 1x1, which createBitmap requires.
        return Observable.just(Bitmap.createBitmap(renderer.renderRect.width(), renderer.renderRect.height(), Bitmap.Config.ARGB_8888));
    }
}
