/*
 * Once a cache render completes, requests a redraw of the owner's page view so the new bitmap
 * appears.
 */
package com.pspdfkit.framework;

final class RenderCompleteCallback extends CompletableCallback {

    final DrawingModeHandler owner;

    RenderCompleteCallback(DrawingModeHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.viewHolder.requestRedraw();
    }
}
