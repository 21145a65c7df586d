package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.ui.PdfPasswordView;

/**
 * This is a callback for showing progress bar.
 */
public final class ShowProgressCallback implements PdfFragmentViewCoordinator.ViewsCallback {

    /** Coordinator holding the views. */
    final PdfFragmentViewCoordinator coordinator;

    public ShowProgressCallback(PdfFragmentViewCoordinator coordinator) {
        this.coordinator = coordinator;
    }

    @Override
    public final void onViewsReady(@NonNull FrameLayout layout, @NonNull PdfPasswordView passwordView,
                                   @NonNull View contentView, @NonNull DocumentView documentView) {
        // if the coordinator doesn't have a reference to the progress bar or loading indicator, we can't do anything
        if (coordinator.views == null || coordinator.views.progressBar == null || coordinator.views.loadingIndicator == null) {
            return;
        }

        // Animate the visibility of the progress bar using transitions.
        TransitionManager.beginDelayedTransition((ViewGroup) coordinator.views.progressBar.getParent());
        // Must come after beginDelayedTransition so the parent records the visibility change and
        // animates it.
        coordinator.views.progressBar.setVisibility(View.VISIBLE);
    }
}
