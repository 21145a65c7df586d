package com.pspdfkit.framework.views.page.utils;

import android.app.Activity;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The menu shown while text is selected: the items of a menu resource, whose clicks go to a
 * {@link TextSelectionMenuListener}.
 */
public abstract class TextSelectionMenu {

    /**
     * Told of the menu's item clicks and of its end.
     */
    public interface TextSelectionMenuListener {
        /**
         * @return Whether the click was handled.
         */
        boolean onMenuItemClicked(int menuItemId);

        /** The menu was closed by the user. */
        void destroyActionMode();
    }

    @MenuRes
    private final int menuResource;

    @NonNull
    private final TextSelectionMenuListener listener;

    /** Set while {@link #dismiss()} closes the menu, so its end is not reported as the user's. */
    private boolean dismissing;

    protected TextSelectionMenu(@MenuRes int menuResource, @NonNull TextSelectionMenuListener listener) {
        this.menuResource = menuResource;
        this.listener = listener;
    }

    /**
     * Shows the menu in the activity.
     *
     * @param menuPosition Position for menu; action mode menus stand where the platform puts them.
     */
    public abstract void show(@NonNull Activity activity, int menuPosition);

    /** Closes the menu without telling the listener. */
    public final void dismiss() {
        // The flag is only set while finish() runs. An end reported during that call is kept from
        // the listener. An end reported after dismiss() returns still reaches the listener.
        dismissing = true;
        finish();
        dismissing = false;
    }

    /** Closes the shown menu. */
    protected abstract void finish();

    /** Fills the menu with the resource's items. */
    protected final void inflate(@NonNull Activity activity, @NonNull Menu menu) {
        activity.getMenuInflater().inflate(menuResource, menu);
    }

    protected final boolean onItemClicked(@NonNull MenuItem item) {
        // Only the item's id reaches the listener. Its return value tells the action mode whether
        // the click was consumed.
        return listener.onMenuItemClicked(item.getItemId());
    }

    protected final void onClosed() {
        // Every end except one raised inside dismiss() is reported, including ends from the user's
        // back press or close button.
        if (!dismissing) {
            listener.destroyActionMode();
        }
    }
}
