package com.pspdfkit.document.sharing;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.File;

/**
 * Temporary files the library shares or receives.
 */
public class DocumentSharingProvider {

    /**
     * Deletes a temporary file the library created in its cache.
     *
     * @return {@code true} if the file was deleted.
     */
    public static boolean deleteTemporaryFile(@NonNull Context context, @NonNull Uri uri) {
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        final File file = new File(uri.getPath());
        return file.getAbsolutePath().startsWith(context.getCacheDir().getAbsolutePath()) && file.delete();
    }
}
