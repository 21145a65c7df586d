package com.pspdfkit.framework.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.FrameworkGlobals;
import com.pspdfkit.framework.bitmaps.BitmapCache;
import com.pspdfkit.framework.jni.PSPDFKitNative;
import com.pspdfkit.framework.jni.PdfMutex;
import com.pspdfkit.framework.model.NativePage;
import com.pspdfkit.framework.model.PdfDocumentModel;
import com.pspdfkit.framework.utilities.BitmapUtils;
import com.pspdfkit.framework.utilities.ThreadUtils.ThreadPools;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Rendering service that provides an interface to render a page.
 */
public final class PageRenderer {

    /**
     * Returns an observable which renders the requested page into the given bitmap on the render pool,
     * passing the result through the bitmap cache.
     *
     * @param context         Android context used for caching.
     * @param document        Document for rendering.
     * @param pageIndex       Page index to render.
     * @param outBitmap       Bitmap to render into.
     * @param backgroundColor Background color to set for the rendering.
     * @param invert          If the output bitmap should be inverted or not.
     * @param grayscale       If the output bitmap should be grayscale or not.
     * @return Observable with the newly rendered page.
     */
    @NonNull
    public static Observable<Bitmap> renderPage(@NonNull Context context, @NonNull PdfDocumentModel document, int pageIndex,
                                                @NonNull Bitmap outBitmap, final int backgroundColor, final boolean invert, final boolean grayscale) {
        // Uses scheduler value 5 on the render and IO pools. renderPageBackground differs only in
        // using 3.
        return renderOnScheduler(5, context, document, pageIndex, outBitmap, backgroundColor, invert, grayscale);
    }

    /**
     * Same as renderPage, but scheduled with a different priority.
     */
    public static Observable<Bitmap> renderPageBackground(@NonNull Context context, @NonNull PdfDocumentModel document,
                                                          int pageIndex, @NonNull Bitmap outBitmap, int backgroundColor,
                                                          boolean invert, boolean grayscale) {
        return renderOnScheduler(3, context, document, pageIndex, outBitmap, backgroundColor, invert, grayscale);
    }

    /**
     * Renders the given region of the page into each bitmap emitted by the input observable.
     *
     * @param pageIndex       Page index to render.
     * @param backgroundColor Background color to set for the rendering.
     * @param invert          If the output bitmap should be inverted or not.
     * @param grayscale       If the output bitmap should be grayscale or not.
     * @return Observable transforming existing pipeline.
     */
    public static Observable<Bitmap> applyRenderPipeline(@NonNull final PdfDocumentModel document, final int pageIndex, final int backgroundColor, @NonNull Observable<Bitmap> inputObservable, final int left, final int top, final int width, final int height, final boolean invert, final boolean grayscale) {

        // Renders only the given region and skips the bitmap cache. The whole pipeline runs on the
        // render pool with scheduler value 10.
        final Observable<Bitmap> renderStream = inputObservable
                .map(new Func1<Bitmap, Bitmap>() {
                    @NonNull
                    private Bitmap renderBitmap(@NonNull Bitmap bitmap) {
                        // Prepare bitmap for rendering.
                        synchronized (bitmap) {
                            // Holding the bitmap lock from erase through filtering keeps other
                            // code that locks the same bitmap from seeing a partly drawn page.
                            // Locks are taken bitmap first, then PdfMutex; keep that order
                            // wherever both are held.
                            bitmap.eraseColor(backgroundColor);

                            // Render to the bitmap.
                            synchronized (PdfMutex.get()) {
                                // Only render if the native page pointer is valid.
                                final NativePage nativePage = document.getPage(pageIndex);
                                // A zero pointer means there is no native page. The bitmap then
                                // keeps the background color and still gets the filters below.
                                if (nativePage.rawPointer != 0) {
                                    PSPDFKitNative.renderPageToBitmap(nativePage.rawPointer, bitmap, left, top, width, height);
                                }
                            }

                            // Grayscale runs before inversion, and both change the background
                            // color as well as the page content.
                            if (grayscale) {
                                BitmapUtils.toGrayscale(bitmap);
                            }

                            if (invert) {
                                BitmapUtils.invertBitmap(bitmap);
                            }
                            return bitmap;
                        }
                    }

                    @NonNull
                    @Override
                    public Bitmap call(@NonNull Bitmap btm) {
                        return renderBitmap(btm);
                    }
                });
        FrameworkGlobals.ensureInitialized();
        // single() errors unless the input emits exactly one bitmap.
        return renderStream
                .subscribeOn(ThreadPools.getRenderPool().getScheduler(10))
                .single();
    }

    private static Observable<Bitmap> renderOnScheduler(final int scheduler, @NonNull Context context, @NonNull final PdfDocumentModel document,
                                                        final int pageIndex, @NonNull final Bitmap bitmap, final int backgroundColor,
                                                        final boolean invert, final boolean grayscale) {

        // Generate cache key based on data used for rendering.
        final Observable<String> cacheKeyObservable = Observable.defer(new Func0<Observable<String>>() {
            @NonNull
            @Override
            public Observable<String> call() {
                // Built at subscription time from the uid, page index, bitmap size, negated
                // background color and filter flags, separated by "_". Example: uid "abc", page
                // 3, a 100x200 bitmap, opaque white (int -1) and invert only give "abc_3_100_200_1_i".
                return Observable.just(new StringBuilder().append(document.uid).append('_').append(String.valueOf(pageIndex))
                        .append('_').append(Integer.toString(bitmap.getWidth())).append('_').append(Integer.toString(bitmap.getHeight()))
                        .append('_').append(Integer.toString(-backgroundColor)).append('_').append(grayscale ? "g" : "").append(invert ? "i" : "")
                        .toString());
            }
        });

        // Prepare render stream without caching.
        final Observable<Bitmap> bitmapObservable = Observable.just(bitmap);
        FrameworkGlobals.ensureInitialized();
        // The map runs on the render pool. The result is then handed to the IO pool for the cache
        // step.
        final Observable<Bitmap> renderStream = bitmapObservable
                .observeOn(ThreadPools.getRenderPool().getScheduler(scheduler))
                .map(new Func1<Bitmap, Bitmap>() {
                    @NonNull
                    private Bitmap renderBitmap(@NonNull Bitmap bm) {
                        // Uses the same bitmap-then-PdfMutex lock order as applyRenderPipeline.
                        synchronized (bm) {
                            // Erase the target bitmap with background color.
                            bm.eraseColor(backgroundColor);

                            // Render the page.
                            synchronized (PdfMutex.get()) {
                                final NativePage nativePage = document.getPage(pageIndex);
                                if (nativePage.rawPointer != 0) {
                                    // Renders into the full bitmap area, so the cache key needs no
                                    // region.
                                    PSPDFKitNative.renderPageToBitmap(nativePage.rawPointer, bm, 0, 0, bm.getWidth(), bm.getHeight());
                                }
                            }

                            if (grayscale) {
                                BitmapUtils.toGrayscale(bm);
                            }

                            if (invert) {
                                BitmapUtils.invertBitmap(bm);
                            }
                        }
                        return bm;
                    }

                    @NonNull
                    @Override
                    public Bitmap call(@NonNull Bitmap bm) {
                        return renderBitmap(bm);
                    }
                });
        FrameworkGlobals.ensureInitialized();
        final Observable<Bitmap> subscribedRenderStream = renderStream
                .subscribeOn(ThreadPools.getRenderPool().getScheduler(scheduler));
        FrameworkGlobals.ensureInitialized();
        final Observable<Bitmap> renderStreamNoCache = subscribedRenderStream
                .observeOn(ThreadPools.getIoPool().getScheduler(scheduler));

        final BitmapCache bitmapCache = FrameworkGlobals.getBitmapCache(context);
        FrameworkGlobals.ensureInitialized();
        final Observable<String> cacheKeyOnIo = cacheKeyObservable.observeOn(ThreadPools.getIoPool().getScheduler(scheduler));
        // The cache key and the rendered bitmap both arrive on the IO pool. single() requires
        // exactly one bitmap out of the cache transformer.
        return renderStreamNoCache.compose(bitmapCache.new CacheTransformer(cacheKeyOnIo, bitmap)).single();
    }
}
