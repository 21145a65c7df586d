/*
 * States that a server document reports through getCurrentState().
 */
package com.pspdfkit.instant.framework.jni;

public enum NativeServerDocumentState
{

    UNKNOWN,
    CLEAN,
    PENDING_CHANGES,
    SYNCING,
    INVALID

}
