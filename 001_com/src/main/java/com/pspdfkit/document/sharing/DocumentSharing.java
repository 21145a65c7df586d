package com.pspdfkit.document.sharing;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * Shares plain text (for example an annotation's contents) with other apps.
 */
public final class DocumentSharing {

    private DocumentSharing() {
    }

    /**
     * Lets the user pick an app to send {@code text} to.
     */
    public static void share(@NonNull Context context, @NonNull String text) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // No title, so the chooser shows the system's default one.
        final Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof android.app.Activity)) {
            // Android requires NEW_TASK to start an activity from a context that is not an
            // Activity, such as the application context, and throws without it.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
