package com.pspdfkit.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Special {@link android.content.ContentProvider} that can provide the contents of the assets folder using
 * <div>
 * <pre>content://com.pspdfkit.media/[file to load]</pre>
 * </div>
 * This is used for providing raw assets to views such as WebView and VideoView.
 * <div>
 * To use this {@link android.content.ContentProvider} you need to add it to your manifest.
 * <pre>
 * &lt;provider android:name="com.pspdfkit.media.MediaAssetsContentProvider"
 * android:authorities="com.pspdfkit.media" /&gt;
 * </pre>
 * </div>
 * <div>
 * Every asset file used with the {@link android.widget.VideoView} shall be opened like this:
 * <pre>
 * Uri videoUri = Uri.parse(PROVIDER_CONTENT_URL + "[file]");
 * video_view.setVideoURI(videoUri);
 * </pre>
 * </div>
 */

public class MediaAssetsContentProvider extends ContentProvider {

    public static final String PROVIDER_CONTENT_URL = "content://com.pspdfkit.media/";

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        AssetManager assets = getContext().getAssets();
        String fileName = uri.toString().replace(PROVIDER_CONTENT_URL, "");
        try {
            // openFd fails for assets stored compressed in the APK, and that failure is reported
            // as not found below.
            return assets.openFd(fileName);
        } catch (IOException e) {
            // IOException is rethrown as FileNotFoundException, the only checked exception
            // openAssetFile declares.
            throw new FileNotFoundException(fileName + " was not found within the assets.");
        }
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // Only openAssetFile is served; the query and change methods return null or 0.
        return null;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
