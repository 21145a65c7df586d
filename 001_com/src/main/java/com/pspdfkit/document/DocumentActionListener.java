package com.pspdfkit.document;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.actions.Action;

/**
 * Told before an action of the document (e.g. of a link or a push button) is executed; it may take the action over.
 */
public interface DocumentActionListener {
    /**
     * @return {@code true} if the listener handled the action, so that it is not executed.
     */
    boolean onExecuteAction(@NonNull Action action);
}
