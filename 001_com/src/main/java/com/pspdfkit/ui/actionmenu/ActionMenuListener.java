package com.pspdfkit.ui.actionmenu;

import android.support.annotation.NonNull;

import com.pspdfkit.document.sharing.ShareTarget;

/**
 * Listener of an {@link ActionMenu}.
 */
public interface ActionMenuListener {
    /**
     * Called when the user picked one of the share targets the menu offers for its sharing action; the menu has
     * closed.
     */
    void onShareTargetSelected(@NonNull ShareTarget shareTarget);
}
