package com.pspdfkit.framework;

import android.view.ViewTreeObserver;

/**
 * Notifies the coordinator's layout events on every global layout pass of the fragment views.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /** Coordinator whose layout events are notified. */
    final PdfFragmentViewCoordinator coordinator;

    public GlobalLayoutListener(PdfFragmentViewCoordinator coordinator) {
        this.coordinator = coordinator;
    }

    /**
     * Pushes a placeholder value; only the fact that an event arrived is used, and the replay
     * subject keeps the latest one for late subscribers.
     */
    @Override
    public final void onGlobalLayout() {
        // Just notify that a layout pass has occurred.
        coordinator.layoutEvents.onNext(0);
    }
}
