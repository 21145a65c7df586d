/*
 * On each subscription, cancels any pending render. It then either records the bounds for an empty
 * list or builds a delayed background render chain. The resulting disposable is stored as
 * pendingRender so the next render or a cancel can dispose it.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class RenderSubscriber implements CompletableOnSubscribe {
  final ShapeRenderer renderer;
  final Rect bounds;
  final List annotations;
  final Matrix transform;
  final float scale;
  final long delay;

  RenderSubscriber(ShapeRenderer renderer, Rect rect, List list, Matrix matrix, float scale, long delay) {
    this.renderer = renderer;
    this.bounds = rect;
    this.annotations = list;
    this.transform = matrix;
    this.scale = scale;
    this.delay = delay;
  }

  public final void subscribe(CompletableEmitter emitter) throws Exception {
    Single<Bitmap> singleRender;
    renderer.cancelPendingRender();
    // With no tools, only the bounds change. Single.never means the Completable does not complete,
    // and bitmapReady stays false after the cancel.
    if (annotations.size() == 0) {
      renderer.bounds = bounds;
      singleRender = Single.never();
    } else {
      renderer.bitmapReady = false;
      final Rect boundsCopy = new Rect(bounds);
      final List<DrawingTool> annotationListCopy = new ArrayList<>(annotations);
      // Copy the inputs so later changes to them don't affect the rendering.
      renderer.matrix.set(transform);

      // The chain runs RenderCallable on the render scheduler after the delay and delivers the
      // result on the main thread. RenderSuccessConsumer then publishes the bitmap, and disposal
      // resets the tools through CancelAction.
      singleRender = Single.fromCallable(new RenderCallable(renderer, boundsCopy, annotationListCopy, scale))
              .subscribeOn(renderer.renderScheduler.getScheduler(5))
              .delaySubscription(delay, TimeUnit.MILLISECONDS)
              .observeOn(AndroidSchedulers.mainThread())
              .doOnSuccess(new RenderSuccessConsumer(renderer, annotationListCopy, boundsCopy))
              .doOnDispose(new CancelAction(renderer, annotationListCopy));
    }
    renderer.pendingRender = (Disposable) singleRender.subscribeWith(new RenderObserver(this, emitter));
  }
}
