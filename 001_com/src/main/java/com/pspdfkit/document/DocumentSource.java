package com.pspdfkit.document;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.providers.DataProvider;

import java.util.Collections;
import java.util.List;

/**
 * Where a document is read from: a file {@link Uri} or a {@link DataProvider}, with the password that opens it and
 * the signature its content must carry.
 */
public class DocumentSource {

    /**
     * Each constructor sets exactly one of fileUri and dataProvider, leaving the other null.
     */
    @Nullable private final Uri fileUri;
    @Nullable private final DataProvider dataProvider;
    @Nullable private final String password;
    @Nullable private final String contentSignature;

    public DocumentSource(@NonNull Uri fileUri) {
        this(fileUri, null, null);
    }

    public DocumentSource(@NonNull Uri fileUri, @Nullable String password) {
        this(fileUri, password, null);
    }

    public DocumentSource(@NonNull Uri fileUri, @Nullable String password, @Nullable String contentSignature) {
        this.fileUri = fileUri;
        this.dataProvider = null;
        this.password = password;
        this.contentSignature = contentSignature;
    }

    public DocumentSource(@NonNull DataProvider dataProvider, @Nullable String password, @Nullable String contentSignature) {
        this.fileUri = null;
        this.dataProvider = dataProvider;
        this.password = password;
        this.contentSignature = contentSignature;
    }

    /**
     * @return {@code true} if the document is read from a file {@link Uri}, {@code false} for a data provider.
     */
    public boolean isFileSource() {
        return fileUri != null;
    }

    /**
     * @return The file {@link Uri}, or {@code null} for a data provider source.
     */
    @Nullable
    public Uri getFileUri() {
        return fileUri;
    }

    /**
     * @return The file {@link Uri}, or {@code null} for a data provider source.
     */
    @Nullable
    public Uri getUri() {
        // Same value as getFileUri.
        return fileUri;
    }

    /**
     * @return The data provider, or {@code null} for a file source.
     */
    @Nullable
    public DataProvider getDataProvider() {
        return dataProvider;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    @Nullable
    public String getContentSignature() {
        return contentSignature;
    }

    /**
     * @return The path a file source is saved to, or {@code null} if the source is not a local file.
     */
    @Nullable
    public String getSavePath() {
        // A uri without a scheme counts as a local path. Any scheme other than "file", such as
        // content, gives null.
        if (fileUri == null || (fileUri.getScheme() != null && !"file".equals(fileUri.getScheme()))) {
            return null;
        }
        return fileUri.getPath();
    }

    /**
     * @return The uris of the files the document is read from: the file {@link Uri} of a file source, none for a data
     * provider.
     */
    @NonNull
    public List<String> getFileUris() {
        // Empty for a data provider source, one entry for a file source.
        return fileUri == null ? Collections.<String>emptyList() : Collections.singletonList(fileUri.toString());
    }

    /**
     * @return An id of this source: its file {@link Uri}, or the uid of its data provider.
     */
    @NonNull
    public String getUid() {
        // When fileUri is null, the data provider constructor was used, so dataProvider is set.
        return fileUri != null ? fileUri.toString() : dataProvider.getUid();
    }
}
