package com.pspdfkit.framework.views.page.utils;

import android.app.Activity;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The text selection menu as the support library's action mode of an {@link AppCompatActivity}.
 */
public final class SupportActionModeTextMenu extends TextSelectionMenu {

    @Nullable
    private ActionMode actionMode;

    public SupportActionModeTextMenu(@MenuRes int menuResource, @NonNull TextSelectionMenuListener listener) {
        super(menuResource, listener);
    }

    /**
     * @param activity An {@link AppCompatActivity}.
     */
    @Override
    public void show(@NonNull final Activity activity, int menuPosition) {
        // The cast throws ClassCastException for an activity that is not an AppCompatActivity. The
        // mode is kept for finish() and may be null.
        actionMode = ((AppCompatActivity) activity).startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                inflate(activity, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // The items are inflated once at creation and never change, so false reports that
                // nothing was updated.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return onItemClicked(item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Cleared before the listener is told, so a finish() after the mode ended is a
                // no-op.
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
