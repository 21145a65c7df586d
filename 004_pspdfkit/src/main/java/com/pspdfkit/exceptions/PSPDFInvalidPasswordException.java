/*
 * Checked IOException for a wrong document password, so callers must catch or declare it along
 * with other I/O failures.
 */
package com.pspdfkit.exceptions;

import java.io.IOException;

/**
 * Signals an invalid document password.
 */
public class PSPDFInvalidPasswordException extends IOException {
    public PSPDFInvalidPasswordException() {
    }

    public PSPDFInvalidPasswordException(String message) {
        super(message);
    }
}
