package com.pspdfkit.events.ui;

/**
 * Tells that the document's user interface changed its visibility.
 */
public final class VisibilityChangedEvent {

    /**
     * 0 when the user interface is shown, 1 when it was hidden on request, 2 when it was hidden on
     * its own (auto-hide).
     */
    public final int visibility;

    /**
     * Takes 0, 1 or 2 as documented on the field; other values are not checked.
     */
    public VisibilityChangedEvent(int visibility) {
        this.visibility = visibility;
    }
}
