package com.pspdfkit.document;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.actions.Action;

/**
 * Carries out the actions of a document (links, outline entries, named actions).
 */
public interface ActionResolver {

    /**
     * @return Whether the action was carried out; {@code false} leaves it to another resolver.
     */
    boolean executeAction(@NonNull Action action);
}
