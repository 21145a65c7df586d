package com.pspdfkit.exceptions;

/**
 * Exception indicating a missing dependency during PSPDFKit runtime.
 */
public class PSPDFKitMissingDependencyException extends PSPDFException {

    /**
     * Each constructor only forwards to PSPDFException, so message and cause behave exactly as
     * in the superclass.
     */
    public PSPDFKitMissingDependencyException() {
        super();
    }

    public PSPDFKitMissingDependencyException(String detailMessage) {
        super(detailMessage);
    }

    public PSPDFKitMissingDependencyException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PSPDFKitMissingDependencyException(Throwable throwable) {
        super(throwable);
    }

}
