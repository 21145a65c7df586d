package com.pspdfkit.document.image;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;

/**
 * The temporary files that hold photos taken with the camera.
 */
public final class CameraImageUtils {

    private static final String FOLDER = "pspdfkit-camera";

    /** @return A new empty file in the app's cache for a photo. */
    @NonNull
    static File createTemporaryImageFile(@NonNull Context context) throws IOException {
        final File folder = new File(context.getCacheDir(), FOLDER);
        // The directory check comes first because mkdirs returns false for a folder that already
        // exists.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Can't create " + folder);
        }
        // Each call makes a new file with a unique name, starting with "photo" and ending in
        // ".jpg".
        return File.createTempFile("photo", ".jpg", folder);
    }

    /**
     * Called once a captured photo has been placed: its temporary file is no longer needed.
     *
     * @return {@code true} if the temporary file was deleted.
     */
    public static boolean handleCapturedImage(@NonNull Context context, @NonNull Uri imageUri) {
        // Only file URIs can be mapped to a File here; any other scheme is left alone.
        if (!"file".equals(imageUri.getScheme()) || imageUri.getPath() == null) {
            return false;
        }
        final File file = new File(imageUri.getPath());
        final File folder = new File(context.getCacheDir(), FOLDER);
        // A file is deleted only if it sits directly in the camera folder, so URIs that point
        // elsewhere are never deleted.
        return folder.equals(file.getParentFile()) && file.delete();
    }

    private CameraImageUtils() {
    }
}
