package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Renders drawing tools into a bitmap on a background scheduler.
 */
public final class ShapeRenderer implements Recyclable {
  @NonNull final Canvas canvas = new Canvas();
  @NonNull final Paint strokePaint;
  @Nullable final Paint fillPaint;
  @NonNull final PriorityScheduler renderScheduler;
  @NonNull public Rect bounds = new Rect();
  @Nullable public Bitmap bitmap = null;
  @Nullable Disposable pendingRender = null;
  boolean bitmapReady = false;
  @NonNull final Matrix matrix = new Matrix();

  public ShapeRenderer(@NonNull Paint strokePaint, @Nullable Paint fillPaint) {
    // The paints are copied, so changes made by the caller after construction do not affect
    // rendering.
    this.strokePaint = new Paint(strokePaint);
    this.fillPaint = fillPaint != null ? new Paint(fillPaint) : null;

    Analytics.ensureInitialized();
    renderScheduler = ThreadHelper.createTask("pspdfkit-shape-render");
  }

  /**
   * Renders an annotation bitmap from {@link Rect} and a list of {@link DrawingTool} using a {@link Canvas},
   * with a delay before rendering.
   *
   * @param renderBounds Bounds of the area to render.
   * @param annotationList Drawing tools to render.
   * @param annotationMatrix Matrix used to draw annotations.
   * @param matrixScale Matrix scaling.
   * @param delayMillis Delay in milliseconds before starting rendering.
   * @return A {@link Completable} that completes once the bitmap has been rendered.
   */
  @MainThread
  @NonNull
  public final Completable render(@NonNull Rect renderBounds, @NonNull List<? extends DrawingTool> annotationList,
                                  @NonNull Matrix annotationMatrix, float matrixScale, long delayMillis) {
    // Nothing is done until the Completable is subscribed, and each subscription cancels any
    // render still pending.
    return Completable.create(new RenderSubscriber(this, renderBounds, annotationList, annotationMatrix, matrixScale, delayMillis));
  }

  /**
   * Cancels any pending rendering and recycles the bitmap held by this class.
   */
  @Override
  public final void recycle() {
    // Pending work is cancelled before the bitmap is recycled, so a render in progress does not
    // draw into a recycled bitmap.
    cancelPendingRender();
    if (bitmap != null) {
      bitmap.recycle();
      bitmap = null;
    }
  }

  /**
   * Returns whether this class has a valid bitmap for the rendered annotation.
   * Returns false if the bitmap is recycled, no bitmap was generated, or rendering was cancelled.
   * Can become true again after re-rendering the bitmap.
   */
  public final boolean hasValidBitmap() {
    return bitmapReady && bitmap != null && !bitmap.isRecycled();
  }

  /**
   * Cancels any pending rendering.
   */
  public final void cancelPendingRender() {
    // Cancelling always marks the bitmap as not ready, even when nothing was pending.
    bitmapReady = false;
    if (pendingRender != null) {
      pendingRender.dispose();
      pendingRender = null;
    }
  }
}
