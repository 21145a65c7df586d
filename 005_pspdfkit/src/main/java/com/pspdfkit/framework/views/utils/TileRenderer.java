package com.pspdfkit.framework.views.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.pspdfkit.framework.document.PageRenderer;
import com.pspdfkit.framework.model.DocumentModel;
import com.pspdfkit.framework.utilities.BitmapUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Renders the visible part of a zoomed page at full resolution (one tile the size of the view), once the page's pan and
 * zoom have rested for a moment. Below or at 100% the page's own bitmap is sharp enough and no tile is kept.
 */
public final class TileRenderer {

    /** How long the pan and zoom must rest before the tile is rendered, in milliseconds. */
    private static final long RENDER_DELAY = 100;

    @NonNull private final View view;
    @NonNull private final DocumentModel documentModel;
    private final int page;
    private final int backgroundColor;
    @NonNull private final Rect fittedRect;
    private final boolean invertColors;
    private final boolean toGrayscale;

    /** The page's current matrix values; the tile's values (scale, x, y) when it was rendered. */
    private final float[] current = new float[9];
    private float tileScale, tileX, tileY;
    @Nullable private Bitmap tile;
    @Nullable private Bitmap renderBitmap;
    @Nullable private Subscription renderSubscription;

    /**
     * A single instance, so removeCallbacks can cancel a render that is still waiting to run.
     */
    private final Runnable renderRunnable = new Runnable() {
        @Override
        public void run() {
            render();
        }
    };

    public TileRenderer(@NonNull View view, @NonNull DocumentModel documentModel, int page, int backgroundColor,
                        @NonNull Rect fittedRect, boolean invertColors, boolean toGrayscale) {
        this.view = view;
        this.documentModel = documentModel;
        this.page = page;
        this.backgroundColor = backgroundColor;
        this.fittedRect = fittedRect;
        this.invertColors = invertColors;
        this.toGrayscale = toGrayscale;
    }

    /**
     * Takes the page's new matrix values; a zoomed page gets a new tile once they rest.
     */
    public void refreshDisplay(@NonNull float[] matrixValues) {
        // Copied, so later changes to the caller's array cannot alter the values a render reads.
        System.arraycopy(matrixValues, 0, current, 0, 9);
        // Every change restarts the delay, so a render starts only after 100 ms with no change.
        view.removeCallbacks(renderRunnable);
        // Only the x scale decides. At or below 1, any tile is dropped.
        if (current[Matrix.MSCALE_X] > 1.0f) {
            view.postDelayed(renderRunnable, RENDER_DELAY);
        } else {
            reset();
        }
    }

    /**
     * @return Whether the tile shows the page exactly as it is now placed, so the low resolution bitmap need not be drawn.
     */
    public boolean isReadyFor(@NonNull Canvas canvas) {
        // The comparisons are exact. Any pan, zoom or view resize since the render makes the tile
        // unusable until a new one arrives.
        return tile != null && tileScale == current[Matrix.MSCALE_X] && tileX == current[Matrix.MTRANS_X]
                && tileY == current[Matrix.MTRANS_Y] && tile.getWidth() == view.getWidth() && tile.getHeight() == view.getHeight();
    }

    /**
     * Draws the tile when it matches the page's current placement.
     */
    public void onDraw(@NonNull Canvas canvas) {
        if (isReadyFor(canvas)) {
            canvas.drawBitmap(tile, 0, 0, null);
        }
    }

    /**
     * Drops the tile and stops a running render.
     */
    public void reset() {
        view.removeCallbacks(renderRunnable);
        if (renderSubscription != null) {
            // Unsubscribed so that a render still running cannot set a tile after the reset.
            renderSubscription.unsubscribe();
            renderSubscription = null;
        }
        tile = null;
    }

    private void render() {
        // A zero-sized view cannot hold a tile. Nothing retries until the next refreshDisplay.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        if (renderSubscription != null) {
            // The older render is cancelled, so its result cannot replace a newer one.
            renderSubscription.unsubscribe();
        }
        final float scale = current[Matrix.MSCALE_X];
        final float x = current[Matrix.MTRANS_X];
        final float y = current[Matrix.MTRANS_Y];
        // The view's origin lies at (-x, -y) in the zoomed page, which is the fitted page scaled by the zoom.
        renderBitmap = BitmapUtils.obtainBitmap(renderBitmap == tile ? null : renderBitmap, view.getWidth(), view.getHeight());
        // The previous render bitmap is reused only when it is not the shown tile, so a render
        // never draws into the bitmap on screen. For example, a 600×800 fitted page at scale 2 is
        // rendered as 1200×1600, and an x of -300 starts the tile 300 px into it.
        renderSubscription = PageRenderer.renderPageInto(documentModel, page, backgroundColor, Observable.just(renderBitmap),
                (int) -x, (int) -y, (int) (fittedRect.width() * scale), (int) (fittedRect.height() * scale), invertColors, toGrayscale)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // The tile stores the values the render used, not the current ones, so
                        // isReadyFor can detect changes made while it rendered.
                        tile = bitmap;
                        tileScale = scale;
                        tileX = x;
                        tileY = y;
                        ViewCompat.postInvalidateOnAnimation(view);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the tile is dropped, so the page's own bitmap is drawn
                        // instead.
                        tile = null;
                    }
                });
    }
}
