package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.signatures.Signature;

import java.util.List;

/**
 * An element that holds the current signatures.
 */
public interface SignatureListHolder {

    /** Returns all signatures managed by this holder. */
    @NonNull List<Signature> getSignatures();

    /** Completely replaces the signature list. */
    void setSignatures(@NonNull List<Signature> signatures);

    /** Adds a signature to the list. */
    void addSignature(@NonNull Signature signature);
}
