/*
 * Passes text selection events on to two listener lists. Mode listeners hear when selection starts
 * and stops, and change listeners can veto a selection change. Each event method checks for the
 * main thread through ThreadHelper before walking its list in order. Register and unregister calls
 * only add to or remove from the lists, so a listener added later still hears every event that
 * follows.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.ui.special_mode.controller.TextSelectionController;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager.TextSelectionChangeListener;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager.TextSelectionModeChangeListener;

public final class TextSelectionListenerDispatcher implements TextSelectionListener {
    @NonNull
    private final ObservableList<TextSelectionModeChangeListener> textSelectionModeListeners = new ObservableList<>();
    @NonNull
    private final ObservableList<TextSelectionChangeListener> textSelectionChangeListeners = new ObservableList<>();

    @Override
    public final void onTextSelectionStarted(@NonNull TextSelectionController textSelectionController) {
        ThreadHelper.assertMainThread("Text selection listeners touched on non ui thread.");
        for (TextSelectionModeChangeListener listener : this.textSelectionModeListeners) {
            listener.onEnterTextSelectionMode(textSelectionController);
        }
    }

    @Override
    public final void onTextSelectionStopped(@NonNull TextSelectionController textSelectionController) {
        ThreadHelper.assertMainThread("Text selection listeners touched on non ui thread.");
        for (TextSelectionModeChangeListener listener : this.textSelectionModeListeners) {
            listener.onExitTextSelectionMode(textSelectionController);
        }
    }

    /**
     * Any single listener that returns false vetoes the change and ends the loop, so later
     * listeners are not asked. With no listeners the change is allowed. Example: with listeners A
     * returning true, B returning false, and C, the result is false and C is never called. Both
     * selections may be null and are passed on exactly as given.
     */
    @Override
    public final boolean isSelectionChangeAllowed(@Nullable TextSelection textSelection, @Nullable TextSelection otherTextSelection) {
        ThreadHelper.assertMainThread("Text selection listeners touched on non ui thread.");
        for (TextSelectionChangeListener listener : this.textSelectionChangeListeners) {
            if (!listener.onTextSelectionChange(textSelection, otherTextSelection)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void registerTextSelectionModeChangeListener(@NonNull TextSelectionModeChangeListener textSelectionModeChangeListener) {
        this.textSelectionModeListeners.add(textSelectionModeChangeListener);
    }

    @Override
    public final void unregisterTextSelectionModeChangeListener(@NonNull TextSelectionModeChangeListener textSelectionModeChangeListener) {
        this.textSelectionModeListeners.remove(textSelectionModeChangeListener);
    }

    @Override
    public final void registerTextSelectionChangeListener(@NonNull TextSelectionChangeListener textSelectionChangeListener) {
        this.textSelectionChangeListeners.add(textSelectionChangeListener);
    }

    @Override
    public final void unregisterTextSelectionChangeListener(@NonNull TextSelectionChangeListener textSelectionChangeListener) {
        this.textSelectionChangeListeners.remove(textSelectionChangeListener);
    }
}
