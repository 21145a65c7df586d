/*
 * Receives visibility change events as an RxJava Consumer and turns each one into a call on the
 * shared ViewModeController.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.events.ui.VisibilityChangedEvent;
import com.pspdfkit.ui.views.ViewType;

import io.reactivex.functions.Consumer;

/**
 * Forwards visibility change events to the view mode controller while no view is shown.
 */
final class ViewModeEventConsumer implements Consumer<VisibilityChangedEvent> {

    final ViewModeController viewModeController;

    ViewModeEventConsumer(ViewModeController controller) {
        this.viewModeController = controller;
    }

    public final void accept(@NonNull VisibilityChangedEvent visibilityChangedEvent) throws Exception {
        // Events are dropped while any view type other than VIEW_NONE is shown, so an open view
        // leaves the controller unchanged.
        if (viewModeController.viewState.getCurrentViewType() != ViewType.VIEW_NONE) return;

        // Values 0, 1 and 2 go to the visible, gone and invisible handlers; any other value is
        // ignored.
        switch (visibilityChangedEvent.visibility) {
            case 0:
                viewModeController.handleVisible();
                break;
            case 1:
                viewModeController.handleGone();
                break;
            case 2:
                viewModeController.handleInvisible();
                break;
        }
    }
}
