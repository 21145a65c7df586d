/*
 * Unchecked exception for an invalid license key; each constructor just passes an optional message
 * and cause through to PSPDFException.
 */
package com.pspdfkit.exceptions;

/**
 * Signals an invalid license key.
 */
public class PSPDFInvalidLicenseException extends PSPDFException {
    public PSPDFInvalidLicenseException() {
    }

    public PSPDFInvalidLicenseException(String message) {
        super(message);
    }

    public PSPDFInvalidLicenseException(String message, Throwable cause) {
        super(message, cause);
    }

    public PSPDFInvalidLicenseException(Throwable cause) {
        super(cause);
    }
}
