package com.pspdfkit.ui.toolbar;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Callbacks for updating and listening to events of a toolbar.
 */
public interface ToolbarCallback {

    /**
     * Called when the interaction state of the toolbar changes.
     *
     * @param interacting Whether the toolbar is interacting (dragging).
     */
    void setInteractive(boolean interacting);

    /**
     * Called when the toolbar should be refreshed.
     */
    void onRefresh();

    /**
     * Called when the toolbar has been dismissed.
     */
    void onDismissed();

    /**
     * Called when the position of the toolbar changes.
     * @param toolbar The {@link BaseToolbar} itself.
     * @param oldPosition The previous position of the {@link BaseToolbar}.
     * @param newPosition The new position of the {@link BaseToolbar}.
     */
    void onPositionChanged(@NonNull BaseToolbar toolbar,
                           @Nullable ToolbarCoordinatorLayout.LayoutParams.Position oldPosition,
                           @NonNull ToolbarCoordinatorLayout.LayoutParams.Position newPosition);

    /**
     * Called when a toolbar is attached to its parent {@link ToolbarCoordinatorLayout}.
     *
     * @param toolbar - the toolbar that has been attached to its parent.
     * @param attached - true if the toolbar has been attached, false otherwise.
     */
    void onAttachedToParent(@NonNull final BaseToolbar toolbar, final boolean attached);
}
