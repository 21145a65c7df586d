package com.pspdfkit.framework.document;

import android.support.annotation.NonNull;

/**
 * JNI adapter for our simpler public DataProvider interface.
 */
public final class PublicDataProviderAdapter extends com.pspdfkit.framework.jni.DataProvider {

    private final com.pspdfkit.document.DataProvider publicProvider;

    /**
     * Creates new DataProvider instance on the native side that fetches data using the supplied local DataProvider instance.
     */
    public PublicDataProviderAdapter(@NonNull com.pspdfkit.document.DataProvider provider) {
        this.publicProvider = provider;
    }

    @Override
    public final byte[] read(long size, long offset) {
        // Passes offset first and size second, the reverse of the order in which they are
        // received.
        return publicProvider.read(offset, size);
    }

    @Override
    public final long getSize() {
        return publicProvider.getSize();
    }

    @Override
    public final String getUid() {
        return publicProvider.getUid();
    }

    /**
     * A close from the native side releases the wrapped public provider.
     */
    @Override
    public final void close() {
        // release the wrapped provider
        publicProvider.release();
    }
}
