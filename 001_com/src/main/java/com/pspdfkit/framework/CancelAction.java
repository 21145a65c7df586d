/*
 * Runs when a pending render is disposed. It puts each listed drawing tool that has not reached
 * RENDERED back to PENDING, so a later successful render can promote it.
 */
package com.pspdfkit.framework;

import io.reactivex.functions.Action;

import java.util.Iterator;
import java.util.List;

final class CancelAction implements Action {
  final ShapeRenderer renderer;
  final List annotations;

  CancelAction(ShapeRenderer renderer, List annotations) {
    this.renderer = renderer;
    this.annotations = annotations;
  }

  public final void run() throws Exception {
    Iterator it = annotations.iterator();
    while (it.hasNext()) {
      DrawingTool tool = (DrawingTool) it.next();
      // Only RENDERED is excluded here, so HIDDEN tools are also reset to PENDING.
      if (tool.renderState != DrawingTool.State.RENDERED) {
        tool.renderState = DrawingTool.State.PENDING;
      }
    }
  }
}
