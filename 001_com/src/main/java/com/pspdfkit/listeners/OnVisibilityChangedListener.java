package com.pspdfkit.listeners;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Listener of a view around the document that is shown and hidden (a thumbnail bar, for one). A view takes and drops
 * such listeners through its {@code addVisibilityListener} / {@code removeVisibilityListener}.
 */
public interface OnVisibilityChangedListener {

    // 1.5.0 generation: the views of the 1.5.0 viewer tell their listeners when they are shown or hidden.
    /** Called when {@code view} has been shown. */
    default void onShow(@NonNull View view) {
    }

    /** Called when {@code view} has been hidden. */
    default void onHide(@NonNull View view) {
    }
}
