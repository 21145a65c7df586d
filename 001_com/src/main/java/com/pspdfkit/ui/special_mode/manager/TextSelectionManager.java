package com.pspdfkit.ui.special_mode.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.ui.special_mode.controller.TextSelectionController;

/**
 * Interface defining methods for handling listeners used with {@link TextSelectionController}.
 */
public interface TextSelectionManager {

    /**
     * Listener interface for tracking the text selection mode.
     */
    interface TextSelectionModeChangeListener {

        /**
         * Called when the user enters text selection mode.
         *
         * @param controller The text selection controller.
         */
        void onEnterTextSelectionMode(@NonNull final TextSelectionController controller);

        /**
         * Called when the user exits text selection mode.
         *
         * @param controller The text selection controller.
         */
        void onExitTextSelectionMode(@NonNull final TextSelectionController controller);
    }

    /**
     * Listener interface for tracking changes in text selection.
     */
    interface TextSelectionChangeListener {

        /**
         * Called when the text selection has changed.
         *
         * @param oldSelection The old selection.
         * @param newSelection The new selection.
         */
        boolean onTextSelectionChange(@Nullable final TextSelection oldSelection, @Nullable final TextSelection newSelection);
    }

    /**
     * Registers {@link TextSelectionModeChangeListener}.
     *
     * @param listener to register for changes in text selection mode.
     */
    void registerTextSelectionModeChangeListener(@NonNull final TextSelectionModeChangeListener listener);

    /**
     * Unregisters {@link TextSelectionModeChangeListener} object.
     *
     * @param listener instance used to unregister this object.
     */
    void unregisterTextSelectionModeChangeListener(@NonNull final TextSelectionModeChangeListener listener);

    /**
     * Registers {@link TextSelectionChangeListener} object.
     *
     * @param listener listener called as soon as the selection changes.
     */
    void registerTextSelectionChangeListener(@NonNull final TextSelectionChangeListener listener);

    /**
     * Unregisters {@link TextSelectionChangeListener} object.
     *
     * @param listener previously registered listener object.
     */
    void unregisterTextSelectionChangeListener(@NonNull final TextSelectionChangeListener listener);
}
