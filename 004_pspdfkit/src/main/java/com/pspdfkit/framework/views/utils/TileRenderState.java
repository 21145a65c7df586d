package com.pspdfkit.framework.views.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.views.page.PDFInternalPageView;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * The detail render of a zoomed page: the whole page rendered again at the page view's current scale, drawn over the
 * page view's fitted bitmap. The page view asks for it ({@link #updateRequest()}) or drops the work ({@link #cancel()})
 * whenever its scale or position changes; the document view starts the render once scrolling has ended
 * ({@link RenderObservableFactory}, {@link RenderResultAction}, {@link RenderErrorAction}).
 */
public final class TileRenderState {

    /** The most pixels a detail render may take (32 MB at 4 bytes each); larger scales render at this size. */
    private static final int MAX_PIXELS = 8 * 1024 * 1024;

    @NonNull public final PDFInternalPageView view;
    @Nullable public final PSPDFDocument document;
    public final int pageIndex;
    public final int backgroundColor;
    public final boolean invertColors;
    public final boolean grayscale;

    /** The page's rect at a scale of 1, in the page view's unscaled coordinates. */
    @NonNull private final Rect pageRect;

    /** The part of the view that is on screen, filled by {@link android.view.View#getLocalVisibleRect(Rect)}. */
    @NonNull public final Rect visibleRect = new Rect();

    /** The size of the bitmap to render: {@link #pageRect} at {@link #renderScale}. */
    @NonNull public final Rect renderRect = new Rect();

    /** The page view's current scale, as its page matrix holds it. */
    public float scale = 1.0f;

    /** The scale that {@link #renderRect} and {@link #renderedBitmap} are for; 0 while nothing was requested. */
    private float renderScale = 0;

    /** Whether {@link #renderedBitmap} was rendered at the current {@link #scale}. */
    @NonNull public final AtomicBoolean zoomRendered = new AtomicBoolean(false);

    /** Whether the rendered bitmap is to be shown. */
    @NonNull public final AtomicBoolean renderRequested = new AtomicBoolean(false);

    /** Whether a render is running. */
    @NonNull public final AtomicBoolean renderInProgress = new AtomicBoolean(false);

    /**
     * The running render; {@code null} when a render may be started, an unsubscribed one after {@link #cancel()} until
     * the next {@link #updateRequest()}.
     */
    @Nullable public Subscription renderSubscription = Subscriptions.unsubscribed();

    @Nullable public Bitmap renderedBitmap;

    @NonNull private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public TileRenderState(@NonNull PDFInternalPageView view, int backgroundColor, @NonNull Rect pageRect, boolean invertColors, boolean grayscale) {
        this.view = view;
        this.document = view.getDocument();
        // A view without a page number renders page 0.
        this.pageIndex = view.getPageNumber() == null ? 0 : view.getPageNumber();
        this.backgroundColor = backgroundColor;
        // Copied, so later changes to the caller's Rect do not move the drawn bitmap.
        this.pageRect = new Rect(pageRect);
        this.invertColors = invertColors;
        this.grayscale = grayscale;
    }

    /**
     * Asks for a render at the current {@link #scale}: a render of another scale is dropped, and a cancelled request
     * may be started again.
     */
    public void updateRequest() {
        // Compared exactly: any change of scale, however small, drops the rendered bitmap and
        // resizes renderRect.
        if (renderScale != scale) {
            cancel();
            renderedBitmap = null;
            renderScale = scale;
            float width = pageRect.width() * scale;
            float height = pageRect.height() * scale;
            // Keeps the bitmap within MAX_PIXELS; the bitmap is stretched over the page when drawn.
            float fit = Math.min(1.0f, (float) Math.sqrt(MAX_PIXELS / (width * height)));
            // An empty page gives an infinite ratio, so fit is 1, and the max keeps each side at
            // least 1 pixel.
            renderRect.set(0, 0, Math.max(1, (int) (width * fit)), Math.max(1, (int) (height * fit)));
        }
        // A cancelled subscription becomes null, which marks that a render may be started. A
        // running one is kept so it is not started twice.
        if (renderSubscription != null && renderSubscription.isUnsubscribed()) {
            renderSubscription = null;
        }
    }

    /**
     * Stops a running render and hides the rendered bitmap; nothing is rendered again until {@link #updateRequest()}.
     */
    public void cancel() {
        if (renderSubscription != null) {
            renderSubscription.unsubscribe();
        }
        // Left as an unsubscribed marker rather than null, so no render starts until updateRequest
        // turns it into null.
        renderSubscription = Subscriptions.unsubscribed();
        renderRequested.set(false);
        renderInProgress.set(false);
    }

    /** Cancels, and drops the rendered bitmap. */
    public void release() {
        cancel();
        renderedBitmap = null;
    }

    /** Whether a bitmap of the current scale is shown, so the page view's fitted bitmap need not be drawn. */
    public boolean isTileVisible() {
        return renderRequested.get() && zoomRendered.get() && renderedBitmap != null;
    }

    /** Takes a finished render, if it is of the requested size; on the main thread. */
    void onRendered(@NonNull Bitmap bitmap) {
        renderInProgress.set(false);
        // Drops a render of an earlier size that finished after renderRect changed;
        // renderInProgress is still cleared above.
        if (bitmap.getWidth() != renderRect.width() || bitmap.getHeight() != renderRect.height()) {
            return;
        }
        renderSubscription = null;
        renderedBitmap = bitmap;
        // The scale may have changed since the request. In that case the bitmap is kept, but
        // isTileVisible stays false.
        zoomRendered.set(renderScale == scale);
        renderRequested.set(true);
        view.invalidate();
    }

    /** Draws the rendered bitmap over the page, moved and scaled by the page view's page matrix. */
    public void draw(@NonNull Canvas canvas) {
        final PDFInternalPageView.PageState state = view.getCurrentState();
        final Bitmap bitmap = renderedBitmap;
        // renderedBitmap is read once into a local, so the drawn bitmap cannot become null between
        // the checks and drawBitmap.
        if (!isTileVisible() || state == null || bitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(state.pageMatrix);
        // The renderRect-sized bitmap is stretched into pageRect, then the page matrix maps
        // pageRect to the screen. A capped render therefore lands in place, only at lower
        // resolution.
        canvas.drawBitmap(bitmap, null, pageRect, paint);
        canvas.restore();
    }
}
