package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.ui.PdfPasswordView;

/**
 * This is a callback for hiding progress bar.
 */
public final class HideProgressCallback implements PdfFragmentViewCoordinator.ViewsCallback {

    /** Coordinator holding the views. */
    final PdfFragmentViewCoordinator coordinator;

    public HideProgressCallback(PdfFragmentViewCoordinator coordinator) {
        this.coordinator = coordinator;
    }

    @Override
    public final void onViewsReady(@NonNull FrameLayout layout, @NonNull PdfPasswordView passwordView,
                                   @NonNull View contentView, @NonNull DocumentView documentView) {
        // If the coordinator doesn't have a reference to the progress bar, we can't do anything
        if (coordinator.views == null || coordinator.views.progressBar == null) {
            return;
        }

        // Animate the visibility of the progress bar using transitions.
        TransitionManager.beginDelayedTransition((ViewGroup) coordinator.views.progressBar.getParent());
        // GONE also removes the bar from layout, so the transition animates the space it frees.
        coordinator.views.progressBar.setVisibility(View.GONE);
    }
}
