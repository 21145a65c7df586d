/*
 * Keeps one PropertyInspector view and shows or hides it through a shared InspectorCoordinator,
 * which it also listens to from construction on. saveState writes the visibility flag, and the
 * view state when the inspector is shown, into a bundle whose key ends with the concrete class
 * name. restoreState only keeps that bundle as pending until restoreViewState can apply it, and
 * that needs a subclass whose canRestore returns true. The pending bundle is dropped once it has
 * been applied or when the coordinator reports the inspector hidden.
 */
package com.pspdfkit.ui.inspector;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.ui.inspector.InspectorCoordinator.InspectorCoordinatorListener;

public abstract class BasePropertyInspector implements InspectorCoordinatorListener {
    /**
     * Used only as a prefix: getClass().getName() is appended, so each subclass writes its own
     * entry in a shared outState bundle.
     */
    private static final String SAVED_STATE_KEY = "PSPDFKit.PropertyInspector.SavedState";
    private static final String IS_VISIBLE_KEY = "PSPDFKit.PropertyInspector.IsVisible";
    private static final String VIEW_STATE_KEY = "PSPDFKit.PropertyInspector.PropertyInspectorViewState";
    @NonNull private final InspectorCoordinator coordinator;
    @NonNull private final Context context;
    @NonNull private final PropertyInspector inspectorView;
    @Nullable private Bundle savedState;
    /**
     * Is true only while restoreViewState shows the inspector and applies its view state, so code
     * reached from show can tell a restore apart by calling isRestoring.
     */
    private boolean restoringState;

    public BasePropertyInspector(@NonNull Context context, @NonNull InspectorCoordinator coordinator) {
        this.context = context;
        this.inspectorView = new PropertyInspector(context);
        this.coordinator = coordinator;
        coordinator.addListener(this);

        // The inspector view state is saved and restored through saveState() and restoreState().
        inspectorView.setSaveEnabled(false);
        inspectorView.setSaveFromParentEnabled(false);
    }

    public void show(boolean animate) {
        if (!coordinator.isActiveInspector(inspectorView)) {
            coordinator.showInspector(inspectorView, animate);
        }
    }

    public void hide(boolean animate) {
        // hideInspector closes whichever inspector is active, so this check keeps one instance
        // from closing another inspector that holds the coordinator.
        if (coordinator.isActiveInspector(inspectorView)) {
            coordinator.hideInspector(animate);
        }
    }

    public boolean isInspectorShown() {
        return coordinator.isActiveInspector(inspectorView);
    }

    protected void dismiss() {
        hide(true);
    }

    @NonNull
    protected PropertyInspector getInspectorView() {
        return inspectorView;
    }

    @NonNull
    protected InspectorCoordinator getCoordinator() {
        return coordinator;
    }

    @NonNull
    protected Context getAppContext() {
        return context;
    }

    @Override
    public void onInspectorShowing(@NonNull PropertyInspector inspectorView) {

    }

    @Override
    public void onInspectorShown(@NonNull PropertyInspector inspectorView) {

    }

    @Override
    public void onInspectorHidden(@NonNull PropertyInspector inspectorView) {
        // Drops any pending restore, so a later restoreViewState returns false and does not reopen
        // an inspector that was closed.
        savedState = null;
    }

    public void saveState(@NonNull Bundle outState) {
        Bundle savedState = new Bundle();
        savedState.putBoolean(IS_VISIBLE_KEY, isInspectorShown());
        if (isInspectorShown()) {
            savedState.putParcelable(VIEW_STATE_KEY, inspectorView.onSaveInstanceState());
        }
        outState.putParcelable(SAVED_STATE_KEY + getClass().getName(), savedState);
    }

    public void restoreState(@NonNull Bundle state) {
        savedState = state.getParcelable(SAVED_STATE_KEY + getClass().getName());
        restoreViewState();
    }

    protected boolean restoreViewState() {
        // Restore only when a saved state is pending and the subclass allows it.
        if (savedState != null && canRestore()) {
            // A bundle saved while hidden gives false here, so nothing is shown, but the pending
            // state is still cleared below.
            boolean shouldRestoreState = savedState.getBoolean(IS_VISIBLE_KEY, false);
            if (shouldRestoreState) {
                restoringState = true;
                show(false);
                Parcelable viewState = savedState.getParcelable(VIEW_STATE_KEY);
                if (viewState != null) {
                    inspectorView.onRestoreInstanceState(viewState);
                }
                restoringState = false;
            }
            savedState = null;

            return shouldRestoreState;
        } else {
            return false;
        }
    }

    /**
     * Because this returns false by default, restoreState only stores the bundle; a subclass that
     * returns true can call restoreViewState again once it is ready.
     */
    public boolean canRestore() {
        return false;
    }

    protected boolean isRestoring() {
        return restoringState;
    }
}
