/*
 * Abstract base whose subclasses take a form query string and return an appearance-stream document
 * generator, or null, as the Nullable annotation allows.
 */
package com.pspdfkit.framework.jni;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class NativeExternalAPStreamDocumentGeneration {

    /**
     * implemented in subclasses.
     */
    @Nullable
    public abstract NativeAPStreamDocumentGenerator getAPStreamDocumentGenerator(@NonNull final String formQuery);
}
