package com.pspdfkit.exceptions;

/**
 * Base class for the runtime exceptions of PSPDFKit.
 */
public class PSPDFException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare or catch these failures.
     */
    public PSPDFException() {
    }

    public PSPDFException(String message) {
        super(message);
    }

    public PSPDFException(String message, Throwable cause) {
        super(message, cause);
    }

    public PSPDFException(Throwable cause) {
        super(cause);
    }
}
