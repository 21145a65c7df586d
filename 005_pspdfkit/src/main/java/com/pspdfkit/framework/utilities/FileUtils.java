/*
 * Maps content and file URIs to paths on disk, and builds cache keys from file metadata. Document
 * URIs on KitKat and later are first matched by provider authority: external storage ids are
 * joined to the storage root, while download and media ids become queries against the matching
 * content URI. An unmatched or unresolved document URI falls through to the generic checks on the
 * URI scheme. Content lookups all go through queryDataColumn, which reads the "_data" column.
 */
package com.pspdfkit.framework.utilities;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Class with static utility methods for dealing with files.
 */
public final class FileUtils {

    /**
     * Resolves a given {@link Uri} to a path on disk, if possible.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // DocumentProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // For example, "primary:Download/a.pdf" gives type "primary" and relative path
                // "Download/a.pdf".
                final String[] split = docId.split(":");
                final String type = split[0];

                // Only the primary volume is resolved here. Other volumes fall through to the
                // scheme checks below.
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            // DownloadsProvider
            else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                final String id = DocumentsContract.getDocumentId(uri);
                // A non-numeric id makes Long.parseLong throw NumberFormatException, which is caught
                // so the URI falls through to the generic content query below.
                Uri contentUri = null;
                try {
                    contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                }
                catch (final NumberFormatException ignore) {
                    // Falls through to the generic content query.
                }

                // A null result falls through to the generic content query rather than returning
                // null here.
                final String path = contentUri != null ? queryDataColumn(context, contentUri, null, null) : null;
                if (path != null) {
                    return path;
                }
            }
            // MediaProvider
            else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                Uri contentUri = null;
                // Any type other than image, video or audio leaves contentUri null, so no media
                // query runs.
                switch (type) {
                    case "image":
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "video":
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "audio":
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        break;
                }

                // For example, "image:17" queries the Images table for the row whose _id is 17.
                final String selection = MediaStore.Images.Media._ID + "=?";
                final String[] selectionArgs = new String[] {
                        split[1]
                };

                final String path = contentUri != null
                        ? queryDataColumn(context, contentUri, selection, selectionArgs) : null;
                if (path != null) {
                    return path;
                }
            }
        }

        // MediaStore
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // If the URI has no "_data" column, getColumnIndexOrThrow raises
            // IllegalArgumentException. It is swallowed here, so the method returns null.
            try {
                return queryDataColumn(context, uri, null, null);
            }
            catch (final IllegalArgumentException ignore) {
                // Silent ignore.
            }
        }
        // File
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File URIs need no lookup: the path is part of the URI.
            return uri.getPath();
        }

        return null;
    }

    /**
     * Returns the "_data" value of the first result row. Returns null when the cursor is null or
     * has no rows.
     */
    private static String queryDataColumn(
            Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(
                    uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        }
        finally {
            // The finally block closes the cursor even when the query or the column lookup throws.
            if (cursor != null) cursor.close();
        }

        return null;
    }

    public static String getFileCacheKey(final String path) {
        final File file = new File(path);
        // The key changes whenever the file's modification time or size changes. For a missing
        // file, both are 0, so only the path hash counts.
        final long hash = file.lastModified() ^ file.length() ^ HashUtils.hashString(path);
        return "d".concat(String.valueOf(hash));
    }

    /** The same as {@link #getPathFromUri(Context, Uri)}. */
    public static String getFilePathFromUri(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    /**
     * @return The application's cache directory, where temporary files go.
     */
    public static File getTemporaryDirectory(Context context) {
        // Temporary files share the app cache directory, which the system may clear.
        return context.getCacheDir();
    }
}
