package com.pspdfkit.exceptions;

/**
 * This exception will get thrown if the PSPDFKit initialization failed.
 */
public class PSPDFInitializationFailedException extends PSPDFException {
    /**
     * Unchecked like its base, so initialization failures propagate unless a caller catches
     * PSPDFException.
     */
    public PSPDFInitializationFailedException() {
    }

    public PSPDFInitializationFailedException(String message) {
        super(message);
    }

    public PSPDFInitializationFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public PSPDFInitializationFailedException(Throwable cause) {
        super(cause);
    }
}
