package com.pspdfkit.configuration.policy;

import android.support.annotation.NonNull;

/**
 * Lets an app forbid actions of the viewer's users, for example copying text out of documents. The policy of the
 * library ({@link com.pspdfkit.PSPDFKit#getApplicationPolicy()}) permits every action.
 */
public abstract class ApplicationPolicy {

    /**
     * The actions a policy decides on.
     */
    public enum PolicyEvent {
        /** Copying text to the clipboard or sharing it with other apps. */
        TEXT_COPY_PASTE
    }

    /**
     * @return Whether the users may do the given action.
     */
    public abstract boolean hasPermissionForEvent(@NonNull PolicyEvent event);
}
