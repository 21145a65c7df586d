package com.pspdfkit.exceptions;

/**
 * Will be thrown when the PSPDFKit methods are called without initializing it first.
 */
public class PSPDFNotInitializedException extends PSPDFException {
    /**
     * Unchecked, so any call path can raise it undeclared; catching PSPDFException covers it.
     */
    public PSPDFNotInitializedException() {
    }

    public PSPDFNotInitializedException(String message) {
        super(message);
    }

    public PSPDFNotInitializedException(String message, Throwable cause) {
        super(message, cause);
    }

    public PSPDFNotInitializedException(Throwable cause) {
        super(cause);
    }
}
