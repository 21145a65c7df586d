package com.pspdfkit.exceptions;

/**
 * Exception indicating an invalid PSPDFKit license. It is the 1.5.0 generation's invalid licence exception under the
 * 1.2.3 name, so the library's one start refuses a key to both generations' callers.
 */
@SuppressWarnings("WeakerAccess")
public class PSPDFKitInvalidLicenseException extends PSPDFInvalidLicenseException {

    /**
     * Each constructor only forwards to PSPDFInvalidLicenseException, so message and cause are handled there.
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
