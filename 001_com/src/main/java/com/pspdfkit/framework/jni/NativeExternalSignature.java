/*
 * Abstract signer whose subclasses name an encryption algorithm and return bytes for given data
 * and a digest algorithm; annotations forbid null results.
 */
package com.pspdfkit.framework.jni;

import android.support.annotation.NonNull;

public abstract class NativeExternalSignature {

    @NonNull
    public abstract String encryptionAlgorithm();

    /**
     * implemented in subclasses.
     */
    @NonNull
    public abstract byte[] signData(@NonNull final byte[] data, @NonNull final String digestAlgorithm);
}
