package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.views.page.PageLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

/**
 * Renders the visible part of a zoomed page at the view's own resolution and draws it over the page image of
 * {@link LowResSubview}, which is at most 1024 pixels large and so looks blurred once the page is shown larger.
 */
public final class DrawableProviderManager extends PageLayoutEvents.Subview {

    /** Pages shown at most this many pixels wide and high are sharp enough in the low-res image. */
    private static final int MAX_LOW_RES_SIZE = 1024;

    @NonNull private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /** The rendered visible part of the page, or {@code null}. */
    @Nullable private Bitmap detailBitmap;
    /** Where {@link #detailBitmap} is drawn, in page view coordinates. */
    @NonNull private final Rect detailRect = new Rect();
    /** The zoom scale {@link #detailBitmap} was rendered at; it is not drawn at another one. */
    private float detailZoomScale;
    @Nullable private Disposable renderDisposable;

    public DrawableProviderManager(@NonNull PageLayoutEvents pageView, @NonNull PageLayout.State state) {
        super(pageView, state);
    }

    public final void draw(@NonNull Canvas canvas) {
        // A bitmap rendered at another zoom scale would land in the wrong place, so nothing is
        // drawn until a render at the current scale replaces it.
        if (detailBitmap != null && detailZoomScale == pageState.zoomScale) {
            canvas.drawBitmap(detailBitmap, null, detailRect, bitmapPaint);
        }
    }

    /**
     * Renders the part of the page now visible anew, at the current zoom scale. A page small enough for the low-res
     * image, or not visible, drops its detail image.
     */
    public final void refresh() {
        // A render still running for an older viewport is dropped first, so its result cannot
        // replace a newer one.
        cancelRendering();
        final float zoomScale = pageState.zoomScale;
        // Page size times zoom gives the page size in view pixels. For example, 612 × 2.0 = 1224
        // wide, which is above 1024, so a detail image is rendered.
        final int pageWidth = (int) (pageState.pageSize.width * zoomScale);
        final int pageHeight = (int) (pageState.pageSize.height * zoomScale);
        final Rect visible = new Rect();
        // intersect also clips visible to the page, so the bitmap covers only the part of the page
        // that is on screen.
        if ((pageWidth <= MAX_LOW_RES_SIZE && pageHeight <= MAX_LOW_RES_SIZE)
                || !pageView.getLocalVisibleRect(visible) || !visible.intersect(0, 0, pageWidth, pageHeight)) {
            releaseDetailBitmap();
            return;
        }

        // The bitmap comes from the pool. onError hands it back; on success the rendered bitmap is
        // kept until it is released.
        final Bitmap bitmap = Analytics.getBitmapPool().obtainBitmap(visible.width(), visible.height());
        final AnnotationRenderRequest.Builder builder = new AnnotationRenderRequest.Builder(pageState.document.getInternalDocument(), pageIndex)
                .priority(15)
                .bitmap(bitmap)
                .width(bitmap.getWidth())
                .height(bitmap.getHeight())
                .backgroundColor(backgroundColor)
                .formHighlightColor(formHighlightColor)
                .formRequiredColor(formRequiredColor)
                .annotationTypes(pageState.getAnnotationTypes())
                .annotations(pageView.getExcludedAnnotationTypes());
        builder.setFormNonRequiredColor(formNonRequiredColor);
        builder.setDrawAnnotations(drawAnnotations);
        builder.setDrawFormFields(drawFormFields);
        // The whole page at the current zoom, moved so that the visible part lands on the bitmap.
        builder.left = -visible.left;
        builder.top = -visible.top;
        // For example, visible (100, 200)–(500, 800) on a 1224 × 1584 page gives the render rect
        // (-100, -200)–(1124, 1384).
        builder.right = pageWidth - visible.left;
        builder.bottom = pageHeight - visible.top;

        // Results arrive on the main thread, where the fields and the view are changed.
        renderDisposable = PageRenderer.renderPageRegion2(builder.build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Bitmap>() {
                    @Override
                    public void onSuccess(@NonNull Bitmap rendered) {
                        releaseDetailBitmap();
                        detailBitmap = rendered;
                        // visible and zoomScale were captured when the request was made, so the
                        // bitmap is placed where it was rendered for, even if the view has
                        // scrolled since.
                        detailRect.set(visible);
                        detailZoomScale = zoomScale;
                        pageView.invalidate();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Analytics.getBitmapPool().recycle(bitmap);
                        Logger.log(1, "PSPDFKit.DrawableProviderManager", "Failed to render page detail: " + e.getMessage());
                    }
                });
    }

    private void cancelRendering() {
        if (renderDisposable != null) {
            renderDisposable.dispose();
            renderDisposable = null;
        }
    }

    private void releaseDetailBitmap() {
        if (detailBitmap != null) {
            Analytics.getBitmapPool().recycle(detailBitmap);
            detailBitmap = null;
            // The page is redrawn without the dropped image.
            pageView.invalidate();
        }
    }

    @Override
    public final void recycle() {
        // Cancelling first stops a pending render from storing a bitmap after release.
        cancelRendering();
        releaseDetailBitmap();
    }
}
