/*
 * Click listener that reports any press as a confirmation to the replace confirmation callback
 * given at construction. It ignores which dialog and which button fired the click.
 */
package com.pspdfkit.framework;

import android.content.DialogInterface;
import com.pspdfkit.framework.ReplaceConfirmationDialogs.ReplaceConfirmationCallback;

public final class ReplaceConfirmedListener implements DialogInterface.OnClickListener {
    final ReplaceConfirmationCallback callback;

    public ReplaceConfirmedListener(ReplaceConfirmationCallback replaceConfirmationCallback) {
        this.callback = replaceConfirmationCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.callback.onReplaceConfirmed();
    }
}
