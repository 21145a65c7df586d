package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.views.page.PageLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subview for low res page view.
 */
public final class LowResSubview extends PageLayoutEvents.Subview {

    /**
     * Render size cap in pixels; pages are scaled to fit inside 1024 by 1024.
     */
    @NonNull private static final Rect maxRenderRect = new Rect(0, 0, 1024, 1024);
    @NonNull private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    @Nullable Bitmap lowResBitmap;
    @Nullable Bitmap highResBitmap;
    @Nullable private Rect renderRect;
    @Nullable private Disposable renderDisposable;
    /**
     * Atomic so the ready flag can be read from other threads.
     */
    @NonNull public final AtomicBoolean highResReady = new AtomicBoolean(false);
    boolean highResDisplayed = false;

    @NonNull private final ArrayList<AnnotationType> annotationTypes;

    /**
     * Initialize a low resolution subview which draws a same size scaled representation of high resolution bitmaps.
     *
     * @param pageLayoutEvents The page layout event dispatcher.
     * @param listener     The listener to be notified about changes in the page view.
     * @param annotationTypes the annotation types passed on to the render request.
     */
    public LowResSubview(PageLayoutEvents pageLayoutEvents, PageLayout.d listener, @NonNull ArrayList<AnnotationType> annotationTypes) {
        super(pageLayoutEvents, listener);
        this.annotationTypes = annotationTypes;
    }

    public final boolean draw(Canvas canvas) {
        // The high res bitmap is preferred; the old low res one only fills in while a new render
        // runs.
        if (highResReady.get() && highResBitmap != null && highResBitmap.getHeight() > 0) {
            // Draw scaled down version of the high res bitmap.
            float zoomLevel = pageView.getParentView().getState().zoomScale;
            canvas.save();
            // Scaling by zoom maps the page size rect onto the view at the current zoom level.
            canvas.scale(zoomLevel, zoomLevel);
            canvas.drawBitmap(highResBitmap, renderRect, pageState.pageSize.toRect(), bitmapPaint);
            canvas.restore();
            return true;
        } else if (lowResBitmap != null) {
            // Scale up the outdated low res bitmap.
            float zoomLevel = pageView.getParentView().getState().zoomScale;
            canvas.save();
            canvas.scale(zoomLevel, zoomLevel);
            canvas.drawBitmap(lowResBitmap, renderRect, pageState.pageSize.toRect(), bitmapPaint);
            canvas.restore();
            return true;
        }
        return false;
    }

    @Override
    public final void recycle() {
        if (renderDisposable != null) {
            renderDisposable.dispose();
            renderDisposable = null;
        }
        // Reset before the bitmap goes back to the pool so draw never uses a released bitmap.
        highResReady.set(false);
        // Recycle old bitmaps.
        Analytics.getBitmapPool().recycle(highResBitmap);
        highResBitmap = null;
        // The low res bitmap is dropped without release; a pending render that would release it
        // was just disposed.
        lowResBitmap = null;
    }

    public final void requestRender() {
        // A new request cancels the previous one so only the newest result arrives.
        if (renderDisposable != null) {
            renderDisposable.dispose();
            renderDisposable = null;
        }
        // Calculate the render rect.
        final Rect originalRect = new Rect();
        pageState.pageSize.toRect().round(originalRect);
        // Fit the page rect into the maximum render rect while keeping its aspect ratio.
        final Rect fittedRect;
        // Pages smaller than the cap on both sides render at their own size.
        if (originalRect.width() < maxRenderRect.width() && originalRect.height() < maxRenderRect.height()) {
            fittedRect = new Rect(originalRect);
        } else {
            // The side with the larger ratio to the cap decides the scale. A 2048 by 1024 page
            // gets scale 0.5 and renders at 1024 by 512.
            float scale = (float) originalRect.width() / originalRect.height() >= (float) maxRenderRect.width() / maxRenderRect.height()
                    ? (float) maxRenderRect.width() / originalRect.width()
                    : (float) maxRenderRect.height() / originalRect.height();
            int width = (int) (originalRect.width() * scale);
            int height = (int) (originalRect.height() * scale);
            int left = (int) (maxRenderRect.left + (maxRenderRect.width() - width) / 2.0F);
            int top = (int) (maxRenderRect.top + (maxRenderRect.height() - height) / 2.0F);
            fittedRect = new Rect(left, top, width + left, height + top);
        }
        renderRect = fittedRect;
        // Only the size matters for the render, so the centring offset is removed again.
        renderRect.offsetTo(0, 0);

        // Store the current bitmap in case we need to scale it up while the next one is rendering.
        if (highResBitmap != null) {
            // The current bitmap becomes the fallback, so draw can keep showing it until the new
            // one arrives.
            lowResBitmap = highResBitmap;
        }
        highResReady.set(false);

        // Render in a background thread.
        final Bitmap highResBitmap = Analytics.getBitmapPool().obtainBitmap(renderRect.width(), renderRect.height());
        final PageRenderRequest.PageRenderRequestBuilder builder = new PageRenderRequest.PageRenderRequestBuilder(pageState.document.getInternalDocument(), pageIndex)
                .setPriority(pageView.getGlobalVisibleRect(originalRect) ? 15 : 5)
                .withBitmap(highResBitmap)
                .withWidth(highResBitmap.getWidth())
                .withHeight(highResBitmap.getHeight())
                .withBackgroundColor(backgroundColor)
                .withFormHighlightColor(formHighlightColor);
        // The non-required form colour is set as a field because the builder chain has no setter
        // for it here.
        builder.formNonRequiredColor = formNonRequiredColor;
        final PageRenderRequest request = builder
                .withFormRequiredColor(formRequiredColor)
                .withDrawAnnotations(drawAnnotations)
                .withDrawFormFields(drawFormFields)
                .withAnnotationTypes(pageState.getAnnotationTypes())
                .withAnnotations(annotationTypes)
                .build();
        renderDisposable = PageRenderer.renderFullPage2(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Bitmap>() {
                    @Override
                    public void onSuccess(@NonNull Bitmap bitmap) {
                        LowResSubview.this.highResBitmap = bitmap;
                        highResReady.set(true);
                        // The old bitmap goes back to the pool only after the new one is in place.
                        Analytics.getBitmapPool().recycle(LowResSubview.this.lowResBitmap);
                        LowResSubview.this.lowResBitmap = null;
                        if (!highResDisplayed) {
                            // Only done once, after the first rendered bitmap arrived.
                            highResDisplayed = true;
                        }
                        // Every new bitmap is drawn, also one rendered again after a zoom or change.
                        ViewCompat.postInvalidateOnAnimation(pageView);
                        // The page's refresh listeners learn of every render, also of a refresh.
                        pageView.notifyPageRendered(pageState.document);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed render keeps the old bitmap and leaves highResReady false.
                        Logger.log(1, "PSPDFKit.LowResSubview",
                                "Failed to render low-res page image: " + e.getMessage());
                    }
                });
    }
}
