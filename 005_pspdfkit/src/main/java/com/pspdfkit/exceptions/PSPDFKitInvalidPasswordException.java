/*
 * Password failure typed as an IOException, so any handler catching IOException also catches it;
 * it carries an optional message only.
 */
package com.pspdfkit.exceptions;

import java.io.IOException;

/**
 * Exception indicating an invalid password.
 */
@SuppressWarnings("WeakerAccess")
public class PSPDFKitInvalidPasswordException extends IOException {

    public PSPDFKitInvalidPasswordException() {
    }

    public PSPDFKitInvalidPasswordException(String detailMessage) {
        super(detailMessage);
    }
}
