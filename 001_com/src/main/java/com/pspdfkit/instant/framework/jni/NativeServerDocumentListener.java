/*
 * Abstract callback class for sync, corruption, invalidation and authentication-token events of a
 * NativeServerDocument; each callback receives the document that raised it.
 */
package com.pspdfkit.instant.framework.jni;

import android.support.annotation.NonNull;

import java.util.HashSet;

public abstract class NativeServerDocumentListener
{

    public abstract void didBeginSyncing(@NonNull NativeServerDocument serverDocument, @NonNull NativeProgressReporter progressReporter);

    public abstract void willApplyServerUpdates(@NonNull NativeServerDocument serverDocument);

    /**
     * changedPageIndexes is a set, so each changed page index appears at most once.
     */
    public abstract void didFinishSyncing(@NonNull NativeServerDocument serverDocument, @NonNull HashSet<Integer> changedPageIndexes);

    /**
     * Failure callbacks carry a NativeInstantError instead of throwing.
     */
    public abstract void didFailSyncing(@NonNull NativeServerDocument serverDocument, @NonNull NativeInstantError instantError);

    public abstract void didDetectCorruption(@NonNull NativeServerDocument serverDocument);

    public abstract void isBecomingInvalid(@NonNull NativeServerDocument serverDocument);

    public abstract void didUpdateAuthenticationToken(@NonNull NativeServerDocument serverDocument, @NonNull String newToken);

    public abstract void didFailUpdatingAuthenticationToken(@NonNull NativeServerDocument serverDocument, @NonNull NativeInstantError instantError);

}
