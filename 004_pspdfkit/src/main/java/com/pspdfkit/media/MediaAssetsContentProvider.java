/*
 * Serves files from the app's assets through content URIs. openAssetFile strips the provider
 * prefix from the URI and opens the rest as an asset path, while every other provider operation
 * returns null, false or 0.
 */
package com.pspdfkit.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Custom ContentProvider so assets can be accessed via a "content://" url.
 * Only {@link #openAssetFile(android.net.Uri, String)} is supported.
 */
public class MediaAssetsContentProvider extends ContentProvider {

    /**
     * Prefix shared with MediaVideoView, which builds URIs for this provider from it.
     */
    public static final String PROVIDER_CONTENT_URL = "content://com.pspdfkit.media/";

    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, String mode) throws FileNotFoundException {

        AssetManager assetManager = getContext().getAssets();
        // For example, PROVIDER_CONTENT_URL followed by video/intro.mp4 becomes the asset path
        // video/intro.mp4.
        String fileName = uri.toString().replace(PROVIDER_CONTENT_URL, "");
        try {
            return assetManager.openFd(fileName);
        } catch (IOException e) {
            // The signature allows only FileNotFoundException, so any IOException from the asset
            // manager is rethrown as one naming the file.
            throw new FileNotFoundException(fileName + " was not found within the assets.");
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
