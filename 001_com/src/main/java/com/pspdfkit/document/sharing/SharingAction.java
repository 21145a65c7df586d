package com.pspdfkit.document.sharing;

import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * What another app is asked to do with a shared document.
 */
public enum SharingAction {
    /** Send the document somewhere ({@link Intent#ACTION_SEND}). */
    SEND(Intent.ACTION_SEND),
    /** Open the document for viewing ({@link Intent#ACTION_VIEW}). */
    VIEW(Intent.ACTION_VIEW);

    /**
     * Fixed per constant; the action string that an intent for this kind of sharing carries.
     */
    @NonNull private final String intentAction;

    SharingAction(@NonNull String intentAction) {
        this.intentAction = intentAction;
    }

    /** @return The intent action of this sharing action. */
    @NonNull
    public String getIntentAction() {
        return intentAction;
    }
}
