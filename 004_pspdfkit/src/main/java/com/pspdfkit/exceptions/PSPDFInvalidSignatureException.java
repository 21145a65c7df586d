/*
 * Checked IOException for an invalid digital signature; unlike the PSPDFException family, it must
 * be caught or declared.
 */
package com.pspdfkit.exceptions;

import java.io.IOException;

/**
 * Signals an invalid digital signature.
 */
public class PSPDFInvalidSignatureException extends IOException {
    public PSPDFInvalidSignatureException() {
    }

    public PSPDFInvalidSignatureException(String message) {
        super(message);
    }
}
