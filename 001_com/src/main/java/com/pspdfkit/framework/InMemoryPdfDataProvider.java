package com.pspdfkit.framework;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.pspdfkit.document.providers.DataProvider;

/**
 * Parcelable PDF data provider backed by an in-memory byte array.
 */
public final class InMemoryPdfDataProvider implements Parcelable, DataProvider {

    /**
     * Holds the data while the provider is parcelled; only the key is
     * written to the parcel itself.
     */
    private static ArrayMap<String, byte[]> dataCache = new ArrayMap<>();
    private static ArrayMap<String, Integer> pendingReads = new ArrayMap<>();

    @NonNull private byte[] data;
    /**
     * Reused across reads to avoid an allocation each time; it only grows, starting at 8 KiB.
     */
    @NonNull private byte[] readBuffer = new byte[8192];
    @Nullable private String cachedUid = null;

    public InMemoryPdfDataProvider(@NonNull byte[] data) {
        if (data == null) {
            throw new IllegalArgumentException("PDF data must not be null!");
        }
        this.data = data;
    }

    @Override
    @NonNull
    public byte[] read(long size, long offset) {
        // Callers receive the shared buffer, which may be longer than size and is overwritten by
        // the next read, so they must copy what they need first.
        if (size > readBuffer.length) {
           readBuffer = new byte[(int) size];
        }
        // Throws if offset plus size goes past the end of data; both values are narrowed to int.
        System.arraycopy(data, (int) offset, readBuffer, 0, (int) size);
        return readBuffer;
    }

    @Override
    public long getSize() {
        return data.length;
    }

    @NonNull
    @Override
    public String getUid() {
        // The hash is computed once and then reused; close replaces data but keeps this uid, so
        // the cache key stays stable.
        if (cachedUid == null) {
            cachedUid = Utils.hash(data);
        }
        return cachedUid;
    }

    @NonNull
    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public void release() {
        // Releases the reference to the data; later reads of any nonzero size will throw.
        data = new byte[0];
        dataCache.remove(getUid());
        pendingReads.remove(getUid());
    }


    // Parcelable implementation.

    protected InMemoryPdfDataProvider(Parcel in) {
        final String cacheKey = in.readString();
        // The static cache survives only within the same process, so after process death the entry
        // is gone and data ends up empty.
        if (dataCache.containsKey(cacheKey)) {
            this.data = dataCache.get(cacheKey);
            // A cached entry is removed once every written parcel has been read.
            final Integer pending = pendingReads.get(cacheKey);
            if (pending == null || pending <= 1) {
                dataCache.remove(cacheKey);
                pendingReads.remove(cacheKey);
            } else {
                pendingReads.put(cacheKey, pending - 1);
            }
        } else {
            Logger.warn(7, "PSPDFKit", "Could not restore PDF activity - memory PDF data is not valid after process death.");
            data = new byte[0];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The data stays in the static cache; only its key goes into the parcel.
        final String uid = getUid();
        // Every write counts one pending read under the uid; the single entry is removed once
        // all written parcels have been read.
        dataCache.put(uid, data);
        final Integer pending = pendingReads.get(uid);
        pendingReads.put(uid, pending == null ? 1 : pending + 1);
        dest.writeString(uid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<InMemoryPdfDataProvider> CREATOR = new Parcelable.Creator<InMemoryPdfDataProvider>() {
        @Override
        public InMemoryPdfDataProvider createFromParcel(Parcel in) {
            return new InMemoryPdfDataProvider(in);
        }

        @Override
        public InMemoryPdfDataProvider[] newArray(int size) {
            return new InMemoryPdfDataProvider[size];
        }
    };
}
