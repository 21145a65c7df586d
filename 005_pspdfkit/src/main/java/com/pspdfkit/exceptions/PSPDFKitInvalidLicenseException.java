package com.pspdfkit.exceptions;

/**
 * Exception indicating an invalid PSPDFKit license.
 */
@SuppressWarnings("WeakerAccess")
public class PSPDFKitInvalidLicenseException extends PSPDFException {

    /**
     * Each constructor only forwards to PSPDFKitException, so message and cause are handled there.
     */
    public PSPDFKitInvalidLicenseException() {
        super();
    }

    public PSPDFKitInvalidLicenseException(String detailMessage) {
        super(detailMessage);
    }

    public PSPDFKitInvalidLicenseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PSPDFKitInvalidLicenseException(Throwable throwable) {
        super(throwable);
    }

}
