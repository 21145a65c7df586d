// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Receives the answer to a request the engine made to the licence service.
 */
public abstract class NativeResponseCallback {

    /**
     * @param body         The body of the answer, or {@code null} if the request failed.
     * @param responseCode The HTTP status, 0 if the request failed.
     * @param error        Whether the request failed.
     * @param errorString  Why the request failed, or {@code null}.
     */
    public abstract void didReceiveResponse(byte[] body, int responseCode, boolean error, String errorString);
}
