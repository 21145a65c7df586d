package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * An ImageView that renders its annotation as a bitmap.
 */
public class AnnotationImageView extends AppCompatImageView implements AnnotationView<Annotation> {
    @Nullable Annotation annotation;

    // The bitmap currently rendered from the annotation.
    @Nullable Bitmap renderedBitmap;

    // Callback that is notified whenever a rendering has finished.
    @Nullable ReadyCallback<Annotation> readyCallback;

    // The last known size of the view. Used to detect if the view needs re-rendering.
    private int lastWidth = 0;
    /**
     * Compared against new sizes in onSizeChanged to decide when a re-render is needed.
     */
    private int lastHeight = 0;

    // Whether this view needs to render its annotation bitmap again.
    private boolean needsRender;

    // The last rendering disposable.
    Disposable renderDisposable;

    @NonNull
    protected final PdfConfiguration pdfConfiguration;

    public AnnotationImageView(Context context, @NonNull PdfConfiguration pdfConfiguration) {
        super(context);

        this.pdfConfiguration = pdfConfiguration;
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * super.onLayout is not called; the only work here is starting a pending render once the view
     * has a size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (needsRender) {
            renderBitmap(pdfConfiguration);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // If the old size does not match the new size by at least N pixels then re-render.
        if (!needsRender && renderedBitmap != null && (Math.abs(w - lastWidth) > 10 || Math.abs(h - lastHeight) > 10)) {
            // Re-render the image now that we have a different size.
            needsRender = true;
        }
    }

    @Override
    public void setAnnotation(@NonNull Annotation annotation) {
        // Assigning an equal annotation again is a no-op, so it neither resets layout params nor
        // forces a render.
        if (this.annotation == null || !this.annotation.equals(annotation)) {
            this.annotation = annotation;
            // Ensure correct layout params that matches the annotation.
            setLayoutParams(new PageLayout2.PageLayoutParams(this.annotation.getBounds(), PageLayout2.PageLayoutParams.PageLayoutMode.MODE_FIXED));
            needsRender = true;
        }
    }

    @Override
    @Nullable
    public Annotation getAnnotation() {
        return annotation;
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final void updateAppearance() {
        // Re-render the image.
        needsRender = true;
        renderBitmap(pdfConfiguration);
    }

    @Override
    public final void commitChanges() {
        // Not persisting changes.
    }

    @Override
    public final boolean activate() {
        return false;
    }

    @Override
    public void refresh() {

    }

    @Override
    public final boolean isMovable() {
        return false;
    }

    @Override
    public final void applyTransform(@NonNull Matrix pdfToViewMatrix, float threshold) {
        // Not implemented.
    }

    @Override
    public final boolean isRenderable() {
        return true;
    }

    @Override
    public void setOnReadyForDisplayCallback(@Nullable ReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
        // Fires right away only when no render is pending or running; otherwise the render's
        // success handler fires it.
        if (readyCallback != null && !needsRender && (renderDisposable == null || renderDisposable.isDisposed())) {
            readyCallback.onReadyForDisplay(this);
        }
    }

    @Override
    public final boolean handleFocus(boolean useHover) {
        return false;
    }

    private void renderBitmap(@NonNull final PdfConfiguration configuration) {
        // Remember the size we render with.
        lastWidth = getWidth();
        lastHeight = getHeight();

        // Clamp the render size to the maximum render size.
        final int clampedWidth = Math.min(2048, lastWidth);
        final int clampedHeight = Math.min(2048, lastHeight);

        // Don't do anything while the view has no size, there is no annotation or the annotation has no page index.
        if (clampedWidth == 0 || clampedHeight == 0 || annotation == null || annotation.getPageIndex() == Integer.MIN_VALUE) {
            return;
        }

        // Cleared only once rendering really starts, so the early return above leaves the request
        // pending.
        needsRender = false;

        // If there's currently a rendering operation in progress then cancel that operation.
        if (renderDisposable != null && !renderDisposable.isDisposed()) {
            // Only the newest request may deliver a bitmap; an earlier one still in flight is
            // cancelled.
            renderDisposable.dispose();
        }

        // Deferred so the bitmap is obtained on the computation thread after the delay, not when
        // this method runs.
        final Single<Bitmap> renderSingle = Single.defer(new Callable<SingleSource<? extends Bitmap>>() {
            @Override
            public SingleSource<? extends Bitmap> call() throws Exception {
                // Render the new bitmap returning the result in the background.

                // Obtain a bitmap to render into.
                final Bitmap bitmapToDraw = Analytics.getBitmapPool().obtainBitmap(clampedWidth, clampedHeight);

                return annotation.renderToBitmapAsync(bitmapToDraw).map(new Function<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap apply(@NonNull Bitmap bitmap) throws Exception {
                        if (configuration.isInvertColors() || configuration.isToGrayscale()) {
                            final boolean isDrawingForm = configuration.isToGrayscale();
                            final boolean isDrawingAnnotations = configuration.isInvertColors();

                            // If needed apply the color filter to the rendered bitmap.
                            final Canvas canvas = new Canvas(bitmap);

                            final Paint paint = new Paint();
                            final ColorMatrix colorMatrix = RectUtils.createColorMatrix(isDrawingForm, isDrawingAnnotations);
                            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

                            // The bitmap is drawn onto itself through the color filter, recoloring
                            // it in place without a second buffer.
                            canvas.drawBitmap(bitmap, 0, 0, paint);
                        }

                        return bitmap;
                    }
                });
            }
        });

        // Start the rendering after a short delay.
        long delay = 50;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        renderDisposable = renderSingle.delaySubscription(delay, timeUnit, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(@NonNull Bitmap bitmap) throws Exception {
                // The old bitmap doesn't need to be displayed so return it to the bitmap pool.
                Analytics.getBitmapPool().recycle(renderedBitmap);

                renderedBitmap = bitmap;
                setImageBitmap(renderedBitmap);
                renderDisposable = null;

                if (readyCallback != null) {
                    readyCallback.onReadyForDisplay(AnnotationImageView.this);
                }

                // If the pool returned a bitmap of another size, another render is requested; this
                // repeats until the sizes match.
                if (clampedWidth != bitmap.getWidth() || clampedHeight != bitmap.getHeight()) {
                    // Render again when the bitmap does not have the requested size.
                    updateAppearance();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                Logger.log(2, "View", throwable, "Could not render annotation: " + annotation, new Object[0]);
            }
        });
    }
}
