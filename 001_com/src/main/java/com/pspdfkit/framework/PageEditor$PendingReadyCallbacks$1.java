/*
 * Counts down the annotation views that a selection waits on. Each view, once ready for display,
 * unregisters this callback and leaves the pending set. When the set is empty, the ready callback
 * fires.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

final class PageEditor$PendingReadyCallbacks$1 implements AnnotationView.ReadyCallback {
    final PageEditor.PendingReadyCallbacks callbacks;

    PageEditor$PendingReadyCallbacks$1(PageEditor.PendingReadyCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onReadyForDisplay(@NonNull AnnotationView view) {
        view.setOnReadyForDisplayCallback((AnnotationView.ReadyCallback)null);
        callbacks.pendingViews.remove(view);
        if(callbacks.readyCallback != null && callbacks.pendingViews.isEmpty()) {
            callbacks.readyCallback.onReady();
            // Clearing the callback keeps a view that becomes ready later from firing it a second
            // time.
            callbacks.readyCallback = null;
        }

    }
}
