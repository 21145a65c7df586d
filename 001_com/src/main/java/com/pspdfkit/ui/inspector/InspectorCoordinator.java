package com.pspdfkit.ui.inspector;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

/**
 * Shows at most one {@link PropertyInspector} at a time and tells its listeners when an
 * inspector starts showing, is shown and is hidden.
 */
public interface InspectorCoordinator {

    /**
     * Shows the inspector, hiding any other first.
     *
     * @return {@code false} if this inspector was already the active one.
     */
    @UiThread
    boolean showInspector(@NonNull PropertyInspector inspector, boolean animate);

    /**
     * Hides the active inspector.
     *
     * @return {@code false} if no inspector was active.
     */
    @UiThread
    boolean hideInspector(boolean animate);

    /** @return Whether the given inspector is the one shown. */
    boolean isActiveInspector(@NonNull PropertyInspector inspector);

    /** @return Whether any inspector is shown. */
    boolean hasActiveInspector();

    /**
     * A listener hears onInspectorShowing, onInspectorShown and onInspectorHidden for the
     * inspectors this coordinator shows and hides.
     */
    void addListener(@NonNull InspectorCoordinatorListener listener);

    /**
     * Takes away a listener given to addListener, so it hears no further events.
     */
    void removeListener(@NonNull InspectorCoordinatorListener listener);

    /**
     * Keeps the inspector this many pixels above the bottom edge (e.g. above a toolbar).
     */
    void setBottomInset(int bottomInset);

    /**
     * Tells the coordinator whether the soft keyboard is shown, and whether the layout is compact.
     */
    void setKeyboardState(boolean keyboardVisible, boolean compactMode);

    /**
     * Hears the coordinator's inspector events.
     */
    interface InspectorCoordinatorListener {

        /** The inspector is about to be shown (it is already the active one). */
        void onInspectorShowing(@NonNull PropertyInspector inspectorView);

        /** The inspector is fully shown. */
        void onInspectorShown(@NonNull PropertyInspector inspectorView);

        /** The inspector was hidden. */
        void onInspectorHidden(@NonNull PropertyInspector inspectorView);
    }
}
