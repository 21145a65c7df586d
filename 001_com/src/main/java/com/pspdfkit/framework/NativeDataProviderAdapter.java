/*
 * Presents a NativeDataProvider as a DataProvider by forwarding read, getSize and getUid to it
 * unchanged. No password is ever reported, and release does nothing, so the wrapped native
 * provider is not released through this adapter.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.framework.jni.NativeDataProvider;

public final class NativeDataProviderAdapter implements DataProvider {

    @NonNull private final NativeDataProvider dataProvider;

    public NativeDataProviderAdapter(@NonNull final NativeDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    @NonNull
    public byte[] read(final long size, final long offset) {
        // Whatever array the native side returns is passed through as is.
        return dataProvider.read(size, offset);
    }

    @Override
    public long getSize() {
        return dataProvider.getSize();
    }

    @NonNull
    @Override
    public String getUid() {
        return dataProvider.getUid();
    }

    @Nullable
    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public void release() {
        // Nothing to release.
    }
}
