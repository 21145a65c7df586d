package com.pspdfkit.ui.actionmenu;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pspdfkit.document.sharing.DocumentSharingManager;
import com.pspdfkit.document.sharing.ShareTarget;
import com.pspdfkit.document.sharing.SharingAction;
import com.pspdfkit.framework.ActionMenuDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu shown as a bottom sheet: its own items in a fixed row and, if a sharing action is set, the apps a document
 * can be shared with for that action.
 */
public abstract class ActionMenu {

    /** An item standing for a share target. */
    private static final class ShareTargetItem extends ActionMenuItem {
        @NonNull final ShareTarget shareTarget;

        ShareTargetItem(@NonNull ShareTarget shareTarget) {
            // A fresh id is generated for every target each time the menu is shown.
            super(View.generateViewId(), DisplayMode.STANDARD, shareTarget.getIcon(), shareTarget.getLabel());
            this.shareTarget = shareTarget;
        }
    }

    @NonNull private final FragmentActivity activity;
    @Nullable private final ActionMenuListener listener;
    @NonNull private final List<ActionMenuItem> items = new ArrayList<>();
    @Nullable private SharingAction sharingAction;
    @Nullable private ActionMenuDialog dialog;

    public ActionMenu(@NonNull FragmentActivity activity, @Nullable ActionMenuListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Nullable
    public FragmentActivity getActivity() {
        return activity;
    }

    public void addItem(@NonNull ActionMenuItem item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Sets the action whose share targets the menu offers; {@code null} offers none.
     */
    public void setSharingAction(@Nullable SharingAction sharingAction) {
        this.sharingAction = sharingAction;
    }

    /**
     * Shows the menu.
     *
     * @return Whether the menu is shown.
     */
    @CallSuper
    public boolean show() {
        // Working on a copy keeps the share targets out of items, so calling show() again does not
        // pile up duplicates.
        final List<ActionMenuItem> shownItems = new ArrayList<>(items);
        if (sharingAction != null) {
            // Targets are looked up on every show, so they match the apps available at that
            // moment.
            for (ShareTarget target : DocumentSharingManager.getShareTargets(activity, sharingAction)) {
                shownItems.add(new ShareTargetItem(target));
            }
        }
        // The dialog stays referenced until it is dismissed or close() is called.
        dialog = ActionMenuDialog.showIn(activity.getSupportFragmentManager());
        dialog.setItems(shownItems);
        dialog.listener = new ActionMenuDialog.Listener() {
            @Override
            public void onItemSelected(@NonNull ActionMenuDialog dialog, @NonNull ActionMenuItem item) {
                ActionMenu.this.onItemSelected(item);
            }

            @Override
            public boolean onItemLongPressed(@NonNull ActionMenuDialog dialog, @NonNull ActionMenuItem item) {
                return false;
            }

            @Override
            public void onShown(@NonNull ActionMenuDialog dialog) {
            }

            @Override
            public void onDismissed(@NonNull ActionMenuDialog dialog) {
                // Clearing the reference on dismissal makes a later close() do nothing.
                ActionMenu.this.dialog = null;
            }
        };
        // This implementation always reports the menu as shown.
        return true;
    }

    /**
     * Closes the menu if it is shown.
     */
    public void close() {
        if (dialog != null) {
            // State loss is allowed so the menu can also close after the activity has saved its
            // state.
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    /**
     * Called when an item is clicked. A share target closes the menu and goes to the listener.
     *
     * @return Whether the item was handled.
     */
    protected boolean onItemSelected(@NonNull ActionMenuItem item) {
        // The menu closes before the listener hears of the target. Other items return false, which
        // leaves them to subclasses.
        if (item instanceof ShareTargetItem) {
            close();
            if (listener != null) {
                listener.onShareTargetSelected(((ShareTargetItem) item).shareTarget);
            }
            return true;
        }
        return false;
    }
}
