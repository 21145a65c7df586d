/*
 * Holds the callback interface that the replace confirmed and cancelled click listeners report to.
 */
package com.pspdfkit.framework;

public final class ReplaceConfirmationDialogs {

    public interface ReplaceConfirmationCallback {
        void onReplaceCancelled();

        void onReplaceConfirmed();
    }
}
