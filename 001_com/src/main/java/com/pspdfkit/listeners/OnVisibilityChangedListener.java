package com.pspdfkit.listeners;

/**
 * Listener of a view around the document that is shown and hidden (a thumbnail bar, for one). A view takes and drops
 * such listeners through its {@code addVisibilityListener} / {@code removeVisibilityListener}.
 */
public interface OnVisibilityChangedListener {

    // The older viewers' search views and outline (PSPDFKitActivityImpl, PSPDFActivityImpl) tell their listener here.

    /** The view {@code view} was shown. */
    default void onShow(@android.support.annotation.NonNull android.view.View view) {
    }

    /** The view {@code view} was hidden. */
    default void onHide(@android.support.annotation.NonNull android.view.View view) {
    }
}
