package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeAnnotationType;
import com.pspdfkit.framework.jni.NativeFormRenderingConfig;
import com.pspdfkit.framework.jni.NativePageRenderingConfig;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Renders full pages, page regions and document editor pages on the document's schedulers.
 */
public class PageRenderer {
  /**
   * Shared template copied per request; every rendering config starts from NOTE, so the native
   * list is never empty even when the request passes no annotation types.
   */
  private static final ArrayList<NativeAnnotationType> defaultAnnotationTypes = new ArrayList<NativeAnnotationType>(
      Collections.singletonList(NativeAnnotationType.NOTE));

  /**
   * Rendering runs lazily on subscribe, on the document scheduler picked by the request priority.
   * With useCache the result goes through the shared page cache keyed by document id and page
   * index; otherwise the whole bitmap is rendered directly.
   */
  public static Single<Bitmap> renderFullPage2(@NonNull final PageRenderRequest request) {
    // Taken at assembly time, not at subscribe time, so the difference measures how long the work
    // waited in the scheduler queue.
    final long startTime = System.currentTimeMillis();
    final PageCache pageCache = Analytics.getPageCache();

    return Single.create(new SingleOnSubscribe<Bitmap>() {
      @Override
      public void subscribe(SingleEmitter<Bitmap> emitter) throws Exception {
        long queueTime = System.currentTimeMillis() - startTime;

        // Init bitmap
        final ReusableBitmap reusableBitmap = new ReusableBitmap(request.bitmap, request.width, request.height);

        // Lock over the possibly reused bitmap until rendering is finished.
        synchronized (reusableBitmap.getBitmap()) {
          // Test if our subscription is still valid. If not we need to bail out.
          final Bitmap bitmap = reusableBitmap.getBitmap();
          // A disposed subscriber gets nothing; a pooled bitmap must be handed back here or it
          // would leak from the pool.
          if (emitter.isDisposed()) {
            reusableBitmap.release();
            return;
          }

          // Get native rendering info
          final NativePageRenderingConfig config = createPageRenderingConfig(request);

          long renderingStartTime = System.currentTimeMillis();
          // Re-entrant lock on the same object held by the outer block; it still guards the native
          // write if the outer lock is ever removed.
          synchronized (bitmap) {
            if (request.useCache) {
              request.document.getPageHandle(request.pageIndex)
                  .nativePage
                  .renderPageWithCache(
                      bitmap,
                      pageCache.nativeCache,
                      PageCache.cacheKey(request.document.documentId, request.pageIndex),
                      config);
            } else {
              request.document.getPageHandle(request.pageIndex).nativePage.renderPage(
                  bitmap,
                  0,
                  0,
                  bitmap.getWidth(),
                  bitmap.getHeight(),
                  config);
            }
          }

          // Alpha is kept only for translucent backgrounds; for example 0x80FFFFFF has alpha 128
          // and keeps it, while Color.WHITE has 255 and drops it.
          bitmap.setHasAlpha(Color.alpha(request.backgroundColor) < 255);
          long renderingTime = System.currentTimeMillis() - renderingStartTime;

          // Checked again after the slow native call, because the subscriber may have gone away
          // while the page was drawing.
          if (emitter.isDisposed()) {
            reusableBitmap.release();
            return;
          }

          String report = "renderFullPage() report: [queue_waiting_time = " + queueTime + "ms, "
              + "total_rendering_time = " + renderingTime + "ms, priority = " + request;
        }
        // Emitted outside the lock, so downstream code that locks the same bitmap cannot block on
        // this thread.
        emitter.onSuccess(reusableBitmap.getBitmap());
      }
    }).subscribeOn(request.document.getScheduler(request.priority));
  }

  /**
   * Renders only the region given by left, top, right and bottom into the bitmap. It never uses
   * the page cache; otherwise the steps match renderFullPage2.
   */
  public static Single<Bitmap> renderPageRegion2(@NonNull final AnnotationRenderRequest request) {

    final long startTime = System.currentTimeMillis();

    return Single.create(new SingleOnSubscribe<Bitmap>() {
      @Override
      public void subscribe(SingleEmitter<Bitmap> emitter) throws Exception {
        long queueTime = System.currentTimeMillis() - startTime;

        // Init bitmap
        final ReusableBitmap reusableBitmap = new ReusableBitmap(request.bitmap, request.width, request.height);

        // Lock over the possibly reused bitmap until rendering is finished.
        synchronized (reusableBitmap.getBitmap()) {
          // Test if our subscription is still valid. If not we need to bail out.
          final Bitmap bitmap = reusableBitmap.getBitmap();
          if (emitter.isDisposed()) {
            reusableBitmap.release();
            return;
          }

          // Get native rendering info
          final NativePageRenderingConfig config = createPageRenderingConfig(request);

          long renderingStartTime = System.currentTimeMillis();
          synchronized (bitmap) {
            request.document.getPageHandle(request.pageIndex).nativePage.renderPage(
                bitmap,
                request.left,
                request.top,
                request.right,
                request.bottom,
                config);
          }

          // Same rule as for full pages: alpha is kept only when the background alpha is below
          // 255.
          bitmap.setHasAlpha(Color.alpha(request.backgroundColor) < 255);
          long renderingTime = System.currentTimeMillis() - renderingStartTime;

          if (emitter.isDisposed()) {
            reusableBitmap.release();
            return;
          }

          String report = "renderPageRegion() report: [queue_waiting_time = " + queueTime + "ms, "
              + "total_rendering_time = " + renderingTime + "ms, priority = " + request;
        }

        emitter.onSuccess(reusableBitmap.getBitmap());
      }
    }).subscribeOn(request.document.getScheduler(request.priority));
  }

  /**
   * Draws through the request's document editor instead of the page handle, but scheduling still
   * comes from the request's document.
   */
  public static Single<Bitmap> renderDocumentEditorPage2(@NonNull final DocumentEditorRenderRequest request) {

    final long startTime = System.currentTimeMillis();

    return Single.create(new SingleOnSubscribe<Bitmap>() {
      @Override
      public void subscribe(SingleEmitter<Bitmap> emitter) throws Exception {
        long queueTime = System.currentTimeMillis() - startTime;

        // Init bitmap
        final ReusableBitmap reusableBitmap = new ReusableBitmap(request.bitmap, request.width, request.height);

        // Lock over the possibly reused bitmap until rendering is finished.
        synchronized (reusableBitmap.getBitmap()) {
          // Test if our subscription is still valid. If not we need to bail out.
          final Bitmap bitmap = reusableBitmap.getBitmap();
          if (emitter.isDisposed()) {
            reusableBitmap.release();
            return;
          }

          // Get native rendering info
          final NativePageRenderingConfig config = createPageRenderingConfig(request);

          long renderingStartTime = System.currentTimeMillis();
          synchronized (bitmap) {
            request.documentEditor.render(
                request.pageIndex,
                bitmap,
                config);
          }

          bitmap.setHasAlpha(Color.alpha(request.backgroundColor) < 255);
          long renderingTime = System.currentTimeMillis() - renderingStartTime;

          if (emitter.isDisposed()) {
            reusableBitmap.release();
            return;
          }

          String report = "renderDocumentEditorPage() report: [queue_waiting_time = " + queueTime + "ms, "
              + "total_rendering_time = " + renderingTime + "ms, priority = " + request;
        }

        emitter.onSuccess(reusableBitmap.getBitmap());
      }
    }).subscribeOn(request.document.getScheduler(request.priority));
  }

  /**
   * Builds the native config. Converted annotation types are added after NOTE with duplicates
   * skipped, so a request listing NOTE still yields one entry. The raw annotationTypes integer
   * list is passed on unchanged and may be null.
   */
  static NativePageRenderingConfig createPageRenderingConfig(RenderRequest request) {
    // Starts from the default NOTE type and adds the request's annotation types.
    ArrayList<NativeAnnotationType> requestAnnotationTypes =
        new ArrayList<NativeAnnotationType>(PageRenderer.defaultAnnotationTypes);
    ArrayList<NativeAnnotationType> annotationTypes =
        Converters.annotationTypesToNativeAnnotationTypes(request.annotations);
    // Checked only when assertions are on; in a normal run a null list would fail in the loop
    // below instead.
    assert annotationTypes != null;
    for (NativeAnnotationType type : annotationTypes) {
      if (!requestAnnotationTypes.contains(type)) {
        requestAnnotationTypes.add(type);
      }
    }

    // The transparency argument follows the same alpha-below-255 rule that the render methods
    // apply to the bitmap.
    return new NativePageRenderingConfig(
        request.backgroundColor,
        new NativeFormRenderingConfig(
            request.formHighlightColor,
            request.formRequiredColor,
            request.formNonRequiredColor
        ),
        true,
        request.annotationTypes,
        requestAnnotationTypes,
        true,
        request.drawAnnotations,
        request.drawFormFields,
        false,
        true,
        (byte) 0,
        true,
        Color.alpha(request.backgroundColor) < 255,
        false);
  }

  /**
   * Allows us to render to reusable bitmaps in a safe way.
   *
   * ReusableBitmap creates a wrapper around a bitmap. If the passed bitmap is null
   * a new bitmap is obtained from the bitmap pool.
   *
   * In any case the bitmap should be released after use. If the bitmap was obtained from the pool
   * it will be returned to the pool. If not no action is taken.
   */
  static final class ReusableBitmap {

    @Nullable
    private Bitmap bitmap;
    /**
     * True only for bitmaps taken from the pool; only those are recycled and cleared by release.
     */
    private final boolean ownsBitmap;

    /**
     * Without a caller bitmap both sizes must be positive. A caller bitmap must match width and
     * height exactly; a zero size is then allowed if the bitmap matches it.
     */
    private ReusableBitmap(@Nullable Bitmap bitmap, int width, int height) {
      if (bitmap == null) {
        if (width > 0 && height > 0) {
          this.bitmap = Analytics.getBitmapPool().obtainBitmap(width, height);
          this.ownsBitmap = true;
        } else {
          throw new IllegalArgumentException("Reusable bitmap is not provided and at least one of size "
              + "parameters is less or equal to 0.");
        }
      } else {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
          this.ownsBitmap = false;
          this.bitmap = bitmap;
        } else {
          throw new IllegalArgumentException("Reusable bitmap size doesn't conform to width and height parameters!");
        }
      }
    }

    /**
     * Throws after release of a pooled bitmap. A caller-supplied bitmap is never cleared, so it
     * stays usable.
     */
    Bitmap getBitmap() {
      if (bitmap == null) {
        throw new IllegalStateException("Attempted to use recycled bitmap.");
      } else {
        return bitmap;
      }
    }

    /**
     * For a caller-supplied bitmap this does nothing; a pooled one goes back to the pool and is
     * cleared.
     */
    void release() {
      if (ownsBitmap) {
        Analytics.getBitmapPool().recycle(bitmap);
        bitmap = null;
      }
    }
  }
}
