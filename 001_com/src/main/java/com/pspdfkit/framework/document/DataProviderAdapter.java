package com.pspdfkit.framework.document;

import android.support.annotation.NonNull;

import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.framework.jni.NativeDataProvider;

/**
 * Hands the engine the bytes of a 1.5.0 {@link DataProvider}.
 */
public final class DataProviderAdapter extends NativeDataProvider {

    @NonNull private final DataProvider dataProvider;

    public DataProviderAdapter(@NonNull DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public byte[] read(long size, long offset) {
        // Arguments pass through in the same order, size then offset, and the bytes come back
        // unchanged.
        return dataProvider.read(size, offset);
    }

    @Override
    public long getSize() {
        return dataProvider.getSize();
    }

    @Override
    public String getUid() {
        // The engine sees the provider's own UID, with nothing added.
        return dataProvider.getUid();
    }
}
