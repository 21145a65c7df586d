/*
 * Hints passed to startSyncWithHint, selecting which sync work is requested.
 */
package com.pspdfkit.instant.framework.jni;

public enum  NativeSyncRequestHint
{

    PUSH_CHANGES,
    FETCH_UPDATES,
    LISTEN_FOR_UPDATES

}
