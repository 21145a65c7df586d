/*
 * Keeps two listener lists for the thumbnail grid. Lifecycle listeners are told when the grid is
 * shown, and grid listeners are told when its state changes. Registration only adds to or removes
 * from these lists. Both notify methods check for the main thread through ThreadHelper and then
 * call each listener in list order with the same controller.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import com.pspdfkit.ui.special_mode.controller.ThumbnailGridController;
import com.pspdfkit.ui.special_mode.manager.ThumbnailGridManager.ThumbnailGridLifecycleListener;
import com.pspdfkit.ui.special_mode.manager.ThumbnailGridManager.ThumbnailGridListener;

public final class DocumentEditingDispatcher implements DocumentEditingHost {
    @NonNull
    public final ObservableList<ThumbnailGridLifecycleListener> documentEditingModeListeners = new ObservableList<>();
    @NonNull
    private final ObservableList<ThumbnailGridListener> documentEditingStateListeners = new ObservableList<>();

    @Override
    public final void addLifecycleListener(@NonNull ThumbnailGridLifecycleListener listener) {
        this.documentEditingModeListeners.add(listener);
    }

    @Override
    public final void removeLifecycleListener(@NonNull ThumbnailGridLifecycleListener listener) {
        this.documentEditingModeListeners.remove(listener);
    }

    @Override
    public final void addGridListener(@NonNull ThumbnailGridListener listener) {
        this.documentEditingStateListeners.add(listener);
    }

    @Override
    public final void removeGridListener(@NonNull ThumbnailGridListener listener) {
        this.documentEditingStateListeners.remove(listener);
    }

    @Override
    public final void notifyDocumentEditingEntered(@NonNull ThumbnailGridController gridController) {
        // The check runs before the loop, so listeners are only iterated after the main-thread
        // assertion.
        ThreadHelper.assertMainThread("Document Editing listeners touched on non ui thread.");
        for (ThumbnailGridLifecycleListener listener : this.documentEditingModeListeners) {
            listener.onThumbnailGridShown(gridController);
        }
    }

    /**
     * Notifies the grid listeners, while notifyDocumentEditingEntered reaches only the lifecycle
     * listeners.
     */
    @UiThread
    public final void notifyDocumentEditingStateChanged(@NonNull ThumbnailGridController gridController) {
        ThreadHelper.assertMainThread("Document Editing listeners touched on non ui thread.");
        for (ThumbnailGridListener listener : this.documentEditingStateListeners) {
            listener.onThumbnailGridChanged(gridController);
        }
    }
}
