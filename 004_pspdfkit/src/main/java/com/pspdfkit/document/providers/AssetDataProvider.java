package com.pspdfkit.document.providers;

import android.content.res.AssetManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.utilities.FileNameUtils;

import java.io.InputStream;

/**
 * DataProvider that allows access PDF files from the APK's assets, {@see android.content.res.AssetManager#open(String)}.
 */
public class AssetDataProvider extends InputStreamDataProvider implements Parcelable {

    /** The name of the asset in the APK. */
    private final String assetName;

    /** Once we know the size of the asset, we don't need to ask again. */
    private long cachedSize = -1;

    /**
     * Only the asset name is stored; the stream is opened lazily through the application context,
     * so the provider can be created before any stream exists.
     */
    public AssetDataProvider(@NonNull final String assetName) {
        this.assetName = assetName;
    }

    @Override
    @NonNull
    @Keep
    protected InputStream openInputStream() throws Exception {
        // ACCESS_RANDOM asks the asset manager for a stream suited to seeking, which the reader
        // needs for random byte ranges.
        return getContext().getAssets().open(assetName, AssetManager.ACCESS_RANDOM);
    }

    @Override
    public long getSize() {
        try {
            // Return the cache size, if we have one.
            if (cachedSize >= 0) {
                return cachedSize;
            }

            // Use the Java InputStream interface to get the available byte count.

            // Note that the available() method *doesn't* give the size, but rather only the
            // number of bytes remaining.  This is why we need to start at position 0.
            if (getInputStreamPosition() != 0) {
                // available() counts only bytes left after the current position, so the stream is
                // reset to the start before it is measured.
                reopenInputStream();
            }

            // Now it's safe to use available() to get the file size (assuming full streaming).
            cachedSize = getInputStream().available();
            // The size is cached, so later calls skip the reopen. An asset that changes while the
            // provider lives is not seen.
            return cachedSize;
        } catch (final Exception e) {
            // Any failure while opening or measuring is reported as an unknown size rather than
            // thrown.
            return FILE_SIZE_UNKNOWN;
        }
    }

    @NonNull
    @Override
    public String getUid() {
        // The prefix keeps asset UIDs apart from UIDs built from URIs or hashes that happen to
        // share the same text.
        return "asset-" + assetName;
    }

    @Nullable
    @Override
    public String getTitle() {
        return FileNameUtils.titleFromFileName(assetName);
    }

    /////////////////////////////////////////////////////////////////////////////
    // Parcelable implementation.
    /////////////////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        // Only the name is written. The cached size is not, so a restored provider measures the
        // asset again.
        dest.writeString(assetName);
    }

    protected AssetDataProvider(@NonNull final Parcel in) {
        assetName = in.readString();
    }

    public static final Parcelable.Creator<AssetDataProvider> CREATOR = new Parcelable.Creator<AssetDataProvider>() {
        @Override
        @NonNull
        public AssetDataProvider createFromParcel(@NonNull final Parcel source) {
            return new AssetDataProvider(source);
        }

        @NonNull
        @Override
        public AssetDataProvider[] newArray(final int size) {
            return new AssetDataProvider[size];
        }
    };
}
