/*
 * Runs on the main thread after a successful render. It promotes PENDING tools to RENDERED and
 * publishes the bitmap and bounds, then sets bitmapReady, which hasValidBitmap reads.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Rect;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.List;

final class RenderSuccessConsumer implements Consumer<Bitmap> {
  final ShapeRenderer renderer;
  final List annotations;
  final Rect bounds;

  RenderSuccessConsumer(ShapeRenderer renderer, List list, Rect rect) {
    this.renderer = renderer;
    this.annotations = list;
    this.bounds = rect;
  }

  public final void accept(@NonNull Bitmap bitmap) throws Exception {
    Iterator it = annotations.iterator();
    while (it.hasNext()) {
      DrawingTool tool = (DrawingTool) it.next();
      // Tools in any other state, such as HIDDEN, are left unchanged.
      if (tool.renderState == DrawingTool.State.PENDING) {
        tool.renderState = DrawingTool.State.RENDERED;
      }
    }
    renderer.bitmap = bitmap;
    renderer.bounds = bounds;
    renderer.bitmapReady = true;
  }
}
