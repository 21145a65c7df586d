/*
 * Serves a PDF held wholly in a byte array. Reads copy the requested range into a reusable buffer,
 * and the UID is a hash of the data computed on first use. Parceling does not copy the bytes:
 * writeToParcel stores the array in a static map under its UID and counts pending reads, and the
 * parcel constructor takes the array back out, dropping the entry after the last pending read. The
 * map lives only in memory, so after process death the data comes back empty.
 */
package com.pspdfkit.document.providers;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.pspdfkit.framework.utilities.HashUtils;
import com.pspdfkit.framework.utilities.LogUtils;

/**
 * MemoryDataProvider allows access PDF files from a byte array in memory.
 * <p>
 * Note that these exist fully in memory.
 * </p>
 */
public class MemoryDataProvider implements Parcelable, DataProvider {

    /**
     * Process-wide map from UID to the byte array awaiting restoration from a parcel.
     */
    private static ArrayMap<String, byte[]> restorableData = new ArrayMap<>();
    /**
     * Per UID, how many written parcels have not yet been read back.
     */
    private static ArrayMap<String, Integer> pendingReads = new ArrayMap<>();
    @NonNull
    private byte[] data;
    @NonNull
    private byte[] readBuffer = new byte[1024 * 8];
    @Nullable
    private String uid = null;

    public MemoryDataProvider(@NonNull byte[] data) {
        if (data == null) {
            throw new IllegalArgumentException("PDF data must not be null!");
        }
        this.data = data;
    }

    @NonNull
    @Override
    public byte[] read(long size, long offset) {
        // The buffer only grows: a 10000-byte request replaces the 8192-byte buffer and is kept
        // for later reads.
        if (size > readBuffer.length) {
            readBuffer = new byte[(int) size];
        }
        System.arraycopy(data, (int) offset, readBuffer, 0, (int) size);
        // The shared buffer itself is returned, so its length can exceed size and its contents
        // change on the next read.
        return readBuffer;
    }

    @Override
    public long getSize() {
        return data.length;
    }

    @NonNull
    @Override
    public String getUid() {
        if (uid == null) {
            // Hashed once, then cached.
            uid = HashUtils.hash(data);
        }
        return uid;
    }

    @Nullable
    @Override
    public String getTitle() {
        // No title for MemoryDataProviders.
        return null;
    }

    @Override
    public void release() {
        data = new byte[0];
    }

    protected MemoryDataProvider(Parcel in) {
        String uid = in.readString();

        // The UID was present when the parcel was written but may be absent in a new process.
        if (restorableData.containsKey(uid)) {
            data = restorableData.get(uid);
            // The entry is removed once every written parcel has been read.
            final Integer pending = pendingReads.get(uid);
            // Written twice gives a count of 2: the first read lowers it to 1 and the second
            // removes both entries.
            if (pending == null || pending <= 1) {
                restorableData.remove(uid);
                pendingReads.remove(uid);
            } else {
                pendingReads.put(uid, pending - 1);
            }
        } else {
            LogUtils.log(6, "PSPDFKit", "Could not restore PDF activity - memory PDF data is not valid after process death.", new Object[0]);
            // Falls back to empty data so the instance still exists.
            data = new byte[0];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Computing the UID here hashes the data if that has not happened yet.
        final String uid = getUid();
        restorableData.put(uid, data);
        final Integer pending = pendingReads.get(uid);
        pendingReads.put(uid, pending == null ? 1 : pending + 1);

        dest.writeString(uid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemoryDataProvider> CREATOR = new Creator<MemoryDataProvider>() {
        @Override
        public MemoryDataProvider createFromParcel(Parcel in) {
            return new MemoryDataProvider(in);
        }

        @Override
        public MemoryDataProvider[] newArray(int size) {
            return new MemoryDataProvider[size];
        }
    };
}
