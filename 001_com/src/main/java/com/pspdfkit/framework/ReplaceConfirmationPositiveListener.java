package com.pspdfkit.framework;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

/**
 * The replace button of the dialog asking whether a file is replaced: tells the callback that replacing is confirmed.
 */
public final class ReplaceConfirmationPositiveListener implements DialogInterface.OnClickListener {

    @NonNull private final ReplaceConfirmationDialogs.ReplaceConfirmationCallback callback;

    /**
     * Kept for the dialog's lifetime and called on every click that reaches this listener.
     */
    public ReplaceConfirmationPositiveListener(@NonNull ReplaceConfirmationDialogs.ReplaceConfirmationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so any click delivered here confirms the replace.
        callback.onReplaceConfirmed();
    }
}
