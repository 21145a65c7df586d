/*
 * Supplies PDF bytes read through the Android content resolver from a content URI. The stream is
 * opened lazily through the context inherited from ContextDataProvider, while the size comes from
 * a separate query for the provider's size column. The URI is the only state: it serves as the
 * UID, its last path segment gives the title, and it is all that gets written to a parcel, so a
 * restored instance reopens the same URI.
 */
package com.pspdfkit.document.providers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.FrameworkCore;
import com.pspdfkit.framework.utilities.FileNameUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Allows users to provide PDF streams via a URI
 */
public class ContentResolverDataProvider extends InputStreamDataProvider implements Parcelable {

    @NonNull
    private final Uri uri;

    public ContentResolverDataProvider(@NonNull final Uri uri) {
        this.uri = uri;
    }

    @NonNull
    @Keep
    @Override
    protected InputStream openInputStream() throws IOException {
        // Called by the base class whenever it needs a stream; each call opens a new stream on the
        // same URI.
        final InputStream inputStream = getContext().getContentResolver().openInputStream(uri);
        return inputStream;
    }

    @Override
    public long getSize() {
        // Stays FILE_SIZE_UNKNOWN unless the provider reports a size.
        long result = FILE_SIZE_UNKNOWN;

        final Context applicationContext = FrameworkCore.getContext();
        if (applicationContext == null) {
            throw new IllegalStateException("PSPDFKit has not been initialized yet!");
        }

        // The projection holds only the size column, so it is column 0 below.
        final Cursor cursor = applicationContext.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
        if (cursor == null) {
            return result;
        }
        // An empty cursor means the provider has no row for this URI; the cursor is closed on this
        // path too.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return result;
        }

        // The size is read as text and parsed, so a value of "1048576" yields 1048576.
        final String sizeString = cursor.getString(0);
        cursor.close();

        // A provider may leave the size column empty; the size is then reported as unknown.
        if (sizeString == null) {
            return result;
        }

        result = Long.parseLong(sizeString);
        return result;
    }

    @NonNull
    @Override
    public String getUid() {
        // The full URI string is the UID, so two providers built from the same URI share an
        // identity.
        return uri.toString();
    }

    @Nullable
    @Override
    public String getTitle() {
        final String path = uri.getLastPathSegment();
        if (path == null || path.length() == 0) {
            return null;
        }
        // A title is given only when the segment contains ".pdf" in any letter case: "Report.PDF"
        // goes to FileNameUtils, while a numeric segment such as "42" gives null.
        if (path.toLowerCase().contains(".pdf")) {
            final String title = FileNameUtils.titleFromFileName(path);
            // An empty derived title is reported as null.
            return title.length() == 0 ? null : title;
        }
        return null;
    }

    //////////////////////////////////////////////////////////////////////////
    // Parcelable implementation.
    //////////////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, int flags) {
        // Only the URI is parceled; sizes and streams are rebuilt after restore.
        dest.writeParcelable(uri, 0);
    }

    protected ContentResolverDataProvider(@NonNull final Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<ContentResolverDataProvider> CREATOR = new Creator<ContentResolverDataProvider>() {
        @NonNull
        @Override
        public ContentResolverDataProvider createFromParcel(@NonNull final Parcel source) {
            return new ContentResolverDataProvider(source);
        }

        @NonNull
        @Override
        public ContentResolverDataProvider[] newArray(int size) {
            return new ContentResolverDataProvider[size];
        }
    };
}
