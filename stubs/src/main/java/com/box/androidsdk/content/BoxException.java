// Stand-in for the cloud content library: a failed request, with the server's response code where there is one.
package com.box.androidsdk.content;

public class BoxException extends Exception {

    private static final long serialVersionUID = 1L;
    private final int mResponseCode;

    public BoxException(String message) {
        this(message, 0);
    }

    public BoxException(String message, Throwable cause) {
        super(message, cause);
        mResponseCode = 0;
    }

    /**
     * @param responseCode the HTTP response code of the server's answer
     */
    public BoxException(String message, int responseCode) {
        super(message);
        mResponseCode = responseCode;
    }

    /**
     * The HTTP response code of the answer, or 0 when the request got none.
     */
    public int getResponseCode() {
        return mResponseCode;
    }
}
