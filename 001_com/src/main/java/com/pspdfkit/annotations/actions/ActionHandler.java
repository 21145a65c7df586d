package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;

import com.pspdfkit.document.DocumentActionListener;

/**
 * Allows to register a listener to trigger actions in response to events happening to the attached document.
 *
 */
public interface ActionHandler {
    /**
     * Executes the specified action on the current document.
     *
     * @param action The action to run.
     */
    void executeAction(@NonNull Action action);

    /**
     * Registers the passed action listener with this class.
     *
     * @param listener A document action listener object.
     */
    void registerDocumentActionListener(@NonNull DocumentActionListener listener);

    /**
     * This function removes the specified listener from this class,
     * so it can't be notified anymore of any similar events.
     *
     * @param listener A previously registered listener object.
     */
    void unregisterDocumentActionListener(@NonNull DocumentActionListener listener);
}
