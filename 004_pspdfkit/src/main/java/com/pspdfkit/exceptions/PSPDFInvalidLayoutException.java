/*
 * Runtime exception for an invalid layout in the PSPDFException hierarchy; its four constructors
 * only forward message and cause to the base class.
 */
package com.pspdfkit.exceptions;

public class PSPDFInvalidLayoutException extends PSPDFException {
    public PSPDFInvalidLayoutException() {
    }

    public PSPDFInvalidLayoutException(String message) {
        super(message);
    }

    public PSPDFInvalidLayoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public PSPDFInvalidLayoutException(Throwable cause) {
        super(cause);
    }
}
