/*
 * Turns scrolling on or off on the document view as a ViewsCallback for the coordinator. It uses
 * the document view passed into onViewsReady rather than reading it from the coordinator.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.ui.PdfPasswordView;

/**
 * This is a callback for enabling or disabling scrolling.
 */
public final class ScrollingCallback implements PdfFragmentViewCoordinator.ViewsCallback {

    // Coordinator holding the views
    final PdfFragmentViewCoordinator coordinator;
    /**
     * True turns scrolling on and false turns it off; the value is fixed when the callback is
     * created.
     */
    final boolean enabled;

    public ScrollingCallback(PdfFragmentViewCoordinator coordinator, boolean enabled) {
        this.coordinator = coordinator;
        this.enabled = enabled;
    }

    @Override
    public final void onViewsReady(@NonNull FrameLayout layout, @NonNull PdfPasswordView passwordView,
                                   @NonNull View contentView, @NonNull DocumentView documentView) {
        // This relies on the non-null documentView parameter, so it needs no check on
        // coordinator.views.
        documentView.setScrollingEnabled(enabled);
    }
}
