/*
 * Completes the Completable from ShapeRenderer.render when the render succeeds. It first clears
 * pendingRender so a later cancel has no finished job to dispose.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;

import io.reactivex.CompletableEmitter;

final class RenderObserver extends ResultObserver<Bitmap> {
  final CompletableEmitter emitter;
  final RenderSubscriber subscriber;

  RenderObserver(RenderSubscriber subscriber, CompletableEmitter emitter) {
    this.subscriber = subscriber;
    this.emitter = emitter;
  }

  @Override
  public final void onSuccess(Bitmap bitmap) {
    subscriber.renderer.pendingRender = null;
    emitter.onComplete();
  }
}
