/*
 * Renders on a background scheduler. It makes sure the renderer's bitmap matches the bounds size,
 * clears or recreates it, and draws every tool that is not hidden, shifted so bounds start at the
 * bitmap origin. It returns the renderer's bitmap.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import java.util.List;
import java.util.concurrent.Callable;

final class RenderCallable implements Callable {
  final ShapeRenderer renderer;
  final Rect bounds;
  final List annotations;
  final float scale;

  RenderCallable(ShapeRenderer renderer, Rect bounds, List annotations, float scale) {
    this.renderer = renderer;
    this.bounds = bounds;
    this.annotations = annotations;
    this.scale = scale;
  }

  @Override
  public final Object call() throws Exception {
    // The bitmap is reused when its size matches. Otherwise the old one is recycled and an
    // ARGB_8888 bitmap of bounds size is bound to the canvas.
    if (renderer.bitmap == null || renderer.bitmap.getWidth() != bounds.width() || renderer.bitmap.getHeight() != bounds.height()) {
      if (renderer.bitmap != null) {
        renderer.bitmap.recycle();
      }
      renderer.bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
      renderer.canvas.setBitmap(renderer.bitmap);
    } else {
      // CLEAR mode erases the previous pixels, including alpha, before redrawing.
      renderer.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }
    renderer.canvas.save();
    // For example, with bounds.left 100, a tool at x 150 lands at bitmap x 50. save and restore
    // stop this translation from building up across renders.
    renderer.canvas.translate(-bounds.left, -bounds.top);
    for (DrawingTool drawingTool : (List<DrawingTool>) annotations) {
      if (drawingTool.renderState != DrawingTool.State.HIDDEN) {
        drawingTool.draw(renderer.canvas, renderer.strokePaint, renderer.fillPaint, renderer.matrix, scale);
      }
    }
    renderer.canvas.restore();
    return renderer.bitmap;
  }
}
