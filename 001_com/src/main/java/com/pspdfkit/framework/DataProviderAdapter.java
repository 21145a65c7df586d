package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.framework.jni.NativeDataProvider;

/**
 * Hands the data of a {@link DataProvider} to the engine.
 */
public final class DataProviderAdapter extends NativeDataProvider {

    @NonNull private final DataProvider dataProvider;

    public DataProviderAdapter(@NonNull final DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public byte[] read(final long size, final long offset) {
        return dataProvider.read(size, offset);
    }

    @Override
    public long getSize() {
        return dataProvider.getSize();
    }

    @Override
    public String getUid() {
        return dataProvider.getUid();
    }
}
