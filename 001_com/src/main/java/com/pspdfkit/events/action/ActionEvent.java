package com.pspdfkit.events.action;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.actions.Action;

/**
 * Posted on a document view's event bus when an action of the document should run, for example when a link
 * annotation is tapped.
 */
public final class ActionEvent {

    /** The action to run. */
    @NonNull public final Action action;

    /**
     * Holds the action as given; the event itself runs nothing.
     */
    public ActionEvent(@NonNull Action action) {
        this.action = action;
    }
}
