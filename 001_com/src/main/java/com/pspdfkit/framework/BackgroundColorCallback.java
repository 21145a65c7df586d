package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.ui.PdfPasswordView;

/**
 * This is a callback for setting background color.
 */
public final class BackgroundColorCallback implements PdfFragmentViewCoordinator.ViewsCallback {

    /** The new background color */
    final int color;
    /** Coordinator holding the views */
    final PdfFragmentViewCoordinator coordinator;

    public BackgroundColorCallback(PdfFragmentViewCoordinator coordinator, int color) {
        this.coordinator = coordinator;
        this.color = color;
    }

    @Override
    public final void onViewsReady(@NonNull FrameLayout layout, @NonNull PdfPasswordView passwordView,
                                   @NonNull View contentView, @NonNull DocumentView documentView) {
        // If the coordinator doesn't have a reference to the layout, we can't do anything
        if (coordinator.views == null) {
            return;
        }

        // The color is stored only after it has been applied, so backgroundColor stays -1 until a
        // callback has run with views present.
        coordinator.views.layout.setBackgroundColor(color);
        coordinator.backgroundColor = color;
    }
}
