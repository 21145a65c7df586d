package com.pspdfkit.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.ui.inspector.PropertyInspectorCoordinatorLayout;
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout;

/**
 * Host for the toolbar and property inspector listeners and for the property inspector layout.
 */
interface InspectorToolbarHost {

    /**
     * Sets the {@link com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout} toolbar listener of this host.
     *
     * @param listener The listener for the toolbar.
     */
    void setAnnotationInspectorController( @Nullable ToolbarCoordinatorLayout.ToolbarListener listener);

    /**
     * Sets the {@link com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout} menu listener of this host.
     *
     * @param listener The listener for the toolbar menu.
     */
    void setToolbarMenuListener( @Nullable ToolbarCoordinatorLayout.ToolbarMenuListener listener);

    /**
     * Sets the {@link com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout} state listener of this host.
     *
     * @param listener The listener for the toolbar state.
     */
    void setToolbarStateListener( @Nullable ToolbarCoordinatorLayout.ToolbarStateListener listener);

    /** Adds an inspector listener. */
    void addInspectorListener( @NonNull com.pspdfkit.ui.inspector.InspectorEvents.InspectorListener listener);

    /** Removes an inspector listener. */
    void removeInspectorListener( @NonNull com.pspdfkit.ui.inspector.InspectorEvents.InspectorListener listener);

    /** Sets the inspectable used in annotation editing mode. */
    void setEditingModeInspectable( @NonNull com.pspdfkit.ui.inspector.annotation.EditingModeInspectable inspectable);

    /** Sets the inspectable used in annotation creation mode. */
    void setCreationModeInspectable( @NonNull com.pspdfkit.ui.inspector.annotation.CreationModeInspectable inspectable);

    /** Sets the listener for the actions menu. */
    void setActionMenuListener( @Nullable com.pspdfkit.ui.actionmenu.ActionMenuCallback listener);

    /** Sets the provider for the sharing dialog. */
    void setSharingDialogProvider( @Nullable com.pspdfkit.ui.dialog.SharingDialogProvider provider);

    /** Sets the provider for the print dialog. */
    void setPrintDialogProvider( @Nullable com.pspdfkit.ui.dialog.PrintDialogProvider provider);

    /**
     * @return The {@link PropertyInspectorCoordinatorLayout} of this host.
     */
    @NonNull
    PropertyInspectorCoordinatorLayout getPropertyInspectorLayout();

}
