package com.pspdfkit.framework.utilities;

import android.support.annotation.NonNull;

/**
 * File path helpers of the 1.5.0 viewer.
 */
public final class PathUtils {

    /**
     * @return The last segment of the path, for example {@code "a.pdf"} for {@code "/sdcard/docs/a.pdf"}.
     */
    @NonNull
    public static String getFileName(@NonNull String path) {
        // Without '/', lastIndexOf gives -1 and the whole path comes back; a trailing '/' gives an
        // empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private PathUtils() {
    }
}
