package com.pspdfkit.framework.views.page.utils;

import android.app.Activity;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The text selection menu as the platform's action mode of the activity.
 */
public final class ActionModeTextMenu extends TextSelectionMenu {

    @Nullable
    private ActionMode actionMode;

    public ActionModeTextMenu(@MenuRes int menuResource, @NonNull TextSelectionMenuListener listener) {
        super(menuResource, listener);
    }

    @Override
    public void show(@NonNull final Activity activity, int menuPosition) {
        // The mode is kept so that finish() can end it. It may be null, which finish() allows for.
        actionMode = activity.startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                inflate(activity, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // The items do not change after they are inflated, so the menu never needs an
                // update.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return onItemClicked(item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Cleared before the listener hears of the end, so a later finish() does nothing
                // for a mode that has already ended.
                actionMode = null;
                onClosed();
            }
        });
    }

    @Override
    protected void finish() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }
}
