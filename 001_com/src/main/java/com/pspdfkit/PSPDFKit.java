package com.pspdfkit;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Entry point of the PDF library: it has to be initialized with a licence key before documents can be opened.
 */
public final class PSPDFKit {

    /**
     * Set once {@link #initialize(Context, String)} has accepted a licence key.
     */
    private static volatile boolean initialized = false;

    /**
     * Checks the licence key and starts the library.
     */
    public static synchronized void initialize(@NonNull Context context, @NonNull String licenseKey) {
        throw new UnsupportedOperationException("pending");
    }

    /**
     * @return {@code true} once the library has been initialized with a valid licence key.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * @return {@code true} if the library can open the {@link Uri}: a local file or a content provider.
     */
    public static boolean isOpenableUri(@NonNull Context context, @NonNull Uri uri) {
        final String scheme = uri.getScheme();
        return scheme == null || "file".equals(scheme) || "content".equals(scheme);
    }

    private PSPDFKit() {
    }
}
