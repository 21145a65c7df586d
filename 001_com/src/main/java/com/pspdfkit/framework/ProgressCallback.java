/*
 * Sets a progress fraction on the fragment's progress bar as a ViewsCallback for the coordinator.
 * It does nothing while the views or the progress bar are missing. The fraction is mapped onto a
 * fixed scale of 1000 steps.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.ui.PdfPasswordView;

/**
 * This is a helper callback that allows setting the progress of the progress bar.
 */
public final class ProgressCallback implements PdfFragmentViewCoordinator.ViewsCallback {

    /** In 0...1 range. */
    final double progress;
    /** Coordinator holding the views. */
    final PdfFragmentViewCoordinator coordinator;

    /**
     * The progress is expected as a fraction in the 0 to 1 range.
     */
    public ProgressCallback(PdfFragmentViewCoordinator coordinator, double progress) {
        this.coordinator = coordinator;
        this.progress = progress;
    }

    @Override
    public final void onViewsReady(@NonNull FrameLayout layout, @NonNull PdfPasswordView passwordView,
                                   @NonNull View contentView, @NonNull DocumentView documentView) {
        if (coordinator.views != null && coordinator.views.progressBar != null) {
            // Scales the fraction to integer steps out of 1000 with a truncating cast, so 0.42
            // becomes 420 and 0.4267 becomes 426.
            coordinator.views.progressBar.setProgress((int) (1000 * progress));
            coordinator.views.progressBar.setMax(1000);
        }
    }
}
