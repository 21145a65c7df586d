/*
 * Owns two priority schedulers created as named thread tasks, one for rendering and one for
 * metadata work.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

public final class RenderContext {
    @NonNull
    @VisibleForTesting
    final PriorityScheduler renderExecutor;
    @NonNull
    @VisibleForTesting
    final PriorityScheduler metadataExecutor;

    RenderContext() {
        Analytics.ensureInitialized();
        this.renderExecutor = ThreadHelper.createTask("pspdfkit-render");
        Analytics.ensureInitialized();
        this.metadataExecutor = ThreadHelper.createTask("pspdfkit-metadata");
    }

    @Override
    protected final void finalize() throws Throwable {
        this.renderExecutor.shutdown();
        this.metadataExecutor.shutdown();
        super.finalize();
    }
}
