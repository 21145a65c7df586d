package com.pspdfkit.listeners;

/**
 * Listener of a view around the document that is shown and hidden (a thumbnail bar, for one). A view takes and drops
 * such listeners through its {@code addVisibilityListener} / {@code removeVisibilityListener}.
 */
public interface OnVisibilityChangedListener {
}
