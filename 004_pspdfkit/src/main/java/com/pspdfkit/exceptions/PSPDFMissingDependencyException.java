/*
 * Unchecked PSPDFException subclass for a missing dependency; the no-arg, message,
 * message-and-cause and cause constructors all delegate straight to the base class.
 */
package com.pspdfkit.exceptions;

public class PSPDFMissingDependencyException extends PSPDFException {
    public PSPDFMissingDependencyException() {
    }

    public PSPDFMissingDependencyException(String message) {
        super(message);
    }

    public PSPDFMissingDependencyException(String message, Throwable cause) {
        super(message, cause);
    }

    public PSPDFMissingDependencyException(Throwable cause) {
        super(cause);
    }
}
