/*
 * Renders PDF pages into caller-supplied Bitmaps and returns single-item Observables. Whole-page
 * renders go through renderPageInternal: the bitmap is filled with the background color, drawn by
 * native code while PdfMutex is held, optionally made grayscale and then inverted, produced on the
 * render executor at the given priority, then moved to the IO executor and passed through the
 * BitmapCache under a key from RenderKeyCallable. Region renders go through renderPageInto, which
 * draws a rectangle into the bitmap emitted by a source Observable at priority 10, without the
 * cache.
 */
package com.pspdfkit.framework.document;

import android.content.Context;
import android.graphics.Bitmap;

import com.pspdfkit.framework.FrameworkSingletons;
import com.pspdfkit.framework.bitmaps.BitmapCache;
import com.pspdfkit.framework.jni.PSPDFKitNative;
import com.pspdfkit.framework.jni.PdfMutex;
import com.pspdfkit.framework.model.DocumentModel;
import com.pspdfkit.framework.model.PageReference;
import com.pspdfkit.framework.utilities.BitmapUtils;
import com.pspdfkit.framework.utilities.TaskScheduler;

import rx.Observable;
import rx.functions.Func1;

public final class PageRenderer {

    /**
     * Priority 5 puts visible pages ahead of background renders, which use 3.
     */
    public static Observable<Bitmap> renderPage(Context context, DocumentModel documentModel, int page, Bitmap bitmap, int backgroundColor, boolean invert, boolean grayscale) {
        // Use a higher priority for visible pages.
        return renderPageInternal(5, context, documentModel, page, bitmap, backgroundColor, invert, grayscale);
    }

    /** The same as {@link #renderPage(Context, DocumentModel, int, Bitmap, int, boolean, boolean)}: through the bitmap cache. */
    public static Observable<Bitmap> renderPageWithCache(Context context, DocumentModel documentModel, int page, Bitmap bitmap, int backgroundColor, boolean invert, boolean grayscale) {
        // Delegates to renderPage, which already goes through the cache.
        return renderPage(context, documentModel, page, bitmap, backgroundColor, invert, grayscale);
    }

    /** The same as {@link #renderPageInto}: a region of the page, without the cache. */
    public static Observable<Bitmap> renderPage(DocumentModel documentModel, int page, int backgroundColor, Observable<Bitmap> sourceBitmapObservable,
                                                int x, int y, int width, int height, boolean invert, boolean grayscale) {
        // The x, y, width and height rectangle is passed unchanged to renderPageInto.
        return renderPageInto(documentModel, page, backgroundColor, sourceBitmapObservable, x, y, width, height, invert, grayscale);
    }

    /**
     * Priority 3 lets visible-page renders at 5 take precedence.
     */
    public static Observable<Bitmap> renderPageInBackground(Context context, DocumentModel documentModel, int page, Bitmap bitmap, int backgroundColor, boolean invert, boolean grayscale) {
        // Use a lower priority for background tasks.
        return renderPageInternal(3, context, documentModel, page, bitmap, backgroundColor, invert, grayscale);
    }

    /**
     * The source must emit exactly one bitmap, because single() fails if it emits none or more
     * than one. The rectangle goes straight to the native renderer.
     */
    public static Observable<Bitmap> renderPageInto(final DocumentModel documentModel, final int page, final int backgroundColor, Observable<Bitmap> sourceBitmapObservable,
                                                    final int x, final int y, final int width, final int height, final boolean invert, final boolean grayscale) {
        Observable<Bitmap> renderedBitmap = sourceBitmapObservable
                .map(new Func1<Bitmap, Bitmap>() {
                    private Bitmap render(Bitmap bitmap) {
                        // Fill background with requested color.
                        bitmap.eraseColor(backgroundColor);

                        // Copies into locals so the native call below reads fixed values.
                        final DocumentModel fixedDocumentModel = documentModel;
                        final int fixedPageIndex = page;
                        final int fixedX = x;
                        final int fixedY = y;
                        final int fixedWidth = width;
                        final int fixedHeight = height;
                        final Bitmap fixedBitmap = bitmap;

                        // Render while holding the native PDF lock.
                        synchronized (PdfMutex.get()) {
                            // The page lookup and the draw both happen under the same global lock,
                            // so no other native PDF work can run between them.
                            final PageReference pageReference = fixedDocumentModel.getPage(fixedPageIndex);
                            PSPDFKitNative.renderPageToBitmap(pageReference.getNativePage().getRawPointer(), fixedBitmap, fixedX, fixedY, fixedWidth, fixedHeight);
                        }

                        // Apply optional image effects.
                        if (grayscale) {
                            // Grayscale runs before invert, so when both flags are set the result
                            // is an inverted grayscale image.
                            BitmapUtils.toGrayscale(bitmap);
                        }
                        if (invert) {
                            BitmapUtils.invertBitmap(bitmap);
                        }

                        return bitmap;
                    }

                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        return render(bitmap);
                    }
                });
        // Ensures the framework is set up before TaskScheduler is used.
        FrameworkSingletons.ensureInitialized();
        // Region renders run at priority 10, the highest priority used in this class.
        return renderedBitmap
                .subscribeOn(TaskScheduler.BackgroundExecutors.getRenderExecutor().createScheduler(10))
                .single();
    }

    /**
     * Shared path for renderPage and renderPageInBackground; the two differ only in priority.
     */
    private static Observable<Bitmap> renderPageInternal(final int priority, final Context context, final DocumentModel documentModel, final int page, final Bitmap sourceBitmap, final int backgroundColor, final boolean invert, final boolean grayscale) {
        // The cache key is built lazily through defer, at the time the cache transformer
        // subscribes to it.
        final RenderKeyCallable renderKeyCallable = new RenderKeyCallable(documentModel, page, sourceBitmap, backgroundColor, grayscale, invert);
        Observable<String> renderKey = Observable.defer(renderKeyCallable);

        // Draws into the caller's own bitmap, and that same object is what gets emitted.
        Observable<Bitmap> renderedBitmap = Observable.just(sourceBitmap)
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        return render(bitmap);
                    }

                    private Bitmap render(Bitmap bitmap) {
                        // Fill background with requested color.
                        bitmap.eraseColor(backgroundColor);

                        final DocumentModel fixedDocumentModel = documentModel;
                        final int fixedPageIndex = page;
                        final Bitmap fixedBitmap = bitmap;

                        // Render while holding the native PDF lock.
                        synchronized (PdfMutex.get()) {
                            final PageReference pageReference = fixedDocumentModel.getPage(fixedPageIndex);
                            // Whole-page render: the rectangle is the full bitmap size, from 0, 0
                            // to its width and height.
                            PSPDFKitNative.renderPageToBitmap(pageReference.getNativePage().getRawPointer(), fixedBitmap, 0, 0, fixedBitmap.getWidth(), fixedBitmap.getHeight());
                        }

                        // Apply optional image effects.
                        if (grayscale) {
                            BitmapUtils.toGrayscale(bitmap);
                        }
                        if (invert) {
                            BitmapUtils.invertBitmap(bitmap);
                        }

                        // Prepare the bitmap for rendering on the UI thread. (see: Bitmap#prepareToDraw docs)
                        bitmap.prepareToDraw();

                        return bitmap;
                    }
                });
        FrameworkSingletons.ensureInitialized();
        Observable<Bitmap> subscribedBitmap = renderedBitmap
                .subscribeOn(TaskScheduler.BackgroundExecutors.getRenderExecutor().createScheduler(priority));
        FrameworkSingletons.ensureInitialized();
        // Moves downstream work, including the cache transformer, onto the IO executor at the same
        // priority.
        Observable<Bitmap> observedBitmap = subscribedBitmap
                .observeOn(TaskScheduler.BackgroundExecutors.getIoExecutor().createScheduler(priority));
        BitmapCache bitmapCache = FrameworkSingletons.getBitmapCache(context);
        // The transformer receives the lazily built key and the target bitmap. single() makes the
        // result emit exactly one bitmap or fail.
        return observedBitmap
                .compose(bitmapCache.new CacheTransformer(renderKey, sourceBitmap))
                .single();
    }
}
