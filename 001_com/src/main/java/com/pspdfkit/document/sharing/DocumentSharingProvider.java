package com.pspdfkit.document.sharing;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the copies of documents prepared for sharing (files in the app's cache, under "shared") to other apps, by
 * content {@link Uri}s of this provider's authority, read only. It must be declared in the manifest.
 */
public class DocumentSharingProvider extends ContentProvider {
    /**
     * A subdirectory of getCacheDir(). Every Uri of this provider names a file directly inside it.
     */
    private static final String SHARED_DIRECTORY = "shared";

    /**
     * Throws if the provider is not declared in the app's manifest.
     */
    public static void checkProviderConfiguration(@NonNull Context context) {
        // Called only for its exception; the authority it returns is discarded.
        getAuthority(context);
    }

    @NonNull
    static String getAuthority(@NonNull Context context) {
        try {
            // The authority is read from this class's manifest entry, so it follows whatever the
            // app declares.
            final ProviderInfo info = context.getPackageManager()
                    .getProviderInfo(new ComponentName(context, DocumentSharingProvider.class), 0);
            return info.authority;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("DocumentSharingProvider is not declared in the AndroidManifest.xml.", e);
        }
    }

    /**
     * @return The directory the shared copies are written to.
     */
    @NonNull
    static File getSharedFileDirectory(@NonNull Context context) throws IOException {
        final File directory = new File(context.getCacheDir(), SHARED_DIRECTORY);
        // An existing directory is used as it is. Otherwise it must be created, or the IOException
        // is thrown.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Could not create " + directory);
        }
        return directory;
    }

    /**
     * @return The content {@link Uri} of a file in the shared directory.
     */
    @NonNull
    static Uri getUriForFile(@NonNull Context context, @NonNull File file) {
        // Only the file name goes into the Uri, so the file must sit directly in the shared
        // directory, and fileOf maps the name back. For example, shared/Report.pdf gives the
        // single path segment Report.pdf.
        return new Uri.Builder().scheme("content").authority(getAuthority(context)).appendPath(file.getName()).build();
    }

    /**
     * Deletes a shared copy.
     *
     * @return {@code true} if the file behind the {@link Uri} was deleted.
     */
    public static boolean deleteTemporaryFile(@NonNull Context context, @NonNull Uri uri) {
        final File file = fileOf(context, uri);
        // A Uri that is not this provider's, or a missing file, gives false.
        return file != null && file.delete();
    }

    /**
     * @return The file of a {@link Uri} of this provider, or {@code null} for any other.
     */
    @Nullable
    private static File fileOf(@NonNull Context context, @NonNull Uri uri) {
        // Besides matching scheme and authority, the Uri must have exactly one path segment, so it
        // can only name a file directly in the shared directory.
        if (!"content".equals(uri.getScheme()) || !getAuthority(context).equals(uri.getAuthority()) || uri.getPathSegments().size() != 1) {
            return null;
        }
        try {
            return new File(getSharedFileDirectory(context), uri.getLastPathSegment());
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up. The directory is created when a Uri is resolved or a copy is written.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        final File file = fileOf(getContext(), uri);
        // A missing file, or a directory, is reported as not found.
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("No shared document at " + uri);
        }
        // Always opened read only, whatever mode the caller asks for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        final File file = fileOf(getContext(), uri);
        if (file == null || !file.isFile()) {
            // An unknown Uri or a missing file gives no cursor at all, not an empty one.
            return null;
        }
        // Without a projection, the name and size columns are returned.
        final String[] columns = projection != null ? projection : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        final Object[] row = new Object[columns.length];
        // Requested columns other than name and size stay null in the row.
        for (int i = 0; i < columns.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(columns[i])) {
                row[i] = file.length();
            }
        }
        final MatrixCursor cursor = new MatrixCursor(columns, 1);
        cursor.addRow(row);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Every Uri reports PDF, including ones this provider cannot open.
        return ShareIntents.PDF_MIME_TYPE;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Other apps may only read. All changes throw.
        throw new UnsupportedOperationException("Shared documents are read only.");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Shared documents are read only.");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Shared documents are read only.");
    }
}
