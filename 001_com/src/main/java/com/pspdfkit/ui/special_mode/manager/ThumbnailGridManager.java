package com.pspdfkit.ui.special_mode.manager;

import android.support.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.ThumbnailGridController;

/**
 * Interface defining methods for handling listeners used with {@link ThumbnailGridController}.
 */
public interface ThumbnailGridManager {

    /**
     * Listener interface for tracking thumbnail grid visibility.
     */
    interface ThumbnailGridLifecycleListener {

        /**
         * Called when the thumbnail grid is shown.
         *
         * @param controller The thumbnail grid controller.
         */
        void onThumbnailGridShown(@NonNull final ThumbnailGridController controller);

        /**
         * Called when the thumbnail grid is hidden.
         *
         * @param controller The thumbnail grid controller.
         */
        void onThumbnailGridHidden(@NonNull final ThumbnailGridController controller);
    }

    /**
     * Listener interface for tracking changes in the thumbnail grid.
     */
    interface ThumbnailGridListener {

        /**
         * Called when the thumbnail grid has changed.
         *
         * @param controller The changed thumbnail controller.
         */
        void onThumbnailGridChanged(@NonNull final ThumbnailGridController controller);
    }

    /**
     * Registers {@link ThumbnailGridLifecycleListener} object.
     *
     * @param listener reference to be notified of thumbnail grid state events.
     */
    void addLifecycleListener(@NonNull final ThumbnailGridLifecycleListener listener);

    /**
     * Unregisters {@link ThumbnailGridLifecycleListener} object.
     *
     * @param listener instance to unregister.
     */
    void removeLifecycleListener(@NonNull final ThumbnailGridLifecycleListener listener);

    /**
     * Registers {@link ThumbnailGridListener} object.
     *
     * @param listener reference to be notified of thumbnail grid change events.
     */
    void addGridListener(@NonNull final ThumbnailGridListener listener);

    /**
     * Unregisters {@link ThumbnailGridListener} object.
     *
     * @param listener instance to unregister.
     */
    void removeGridListener(@NonNull final ThumbnailGridListener listener);
}
