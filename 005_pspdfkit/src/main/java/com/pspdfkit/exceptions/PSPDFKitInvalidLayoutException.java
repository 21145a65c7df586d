/*
 * Exception for a layout resource in an invalid format; each of the four constructors forwards its
 * message and cause to the base exception and adds no state.
 */
package com.pspdfkit.exceptions;

/**
 * Exception indicating an invalid format of configured layout resource.
 */
@SuppressWarnings("WeakerAccess")
public class PSPDFKitInvalidLayoutException extends PSPDFException {

    /**
     * Leaves message and cause to the superclass's implicit no-argument constructor.
     */
    public PSPDFKitInvalidLayoutException() {}

    public PSPDFKitInvalidLayoutException(String detailMessage) {
        super(detailMessage);
    }

    public PSPDFKitInvalidLayoutException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PSPDFKitInvalidLayoutException(Throwable throwable) {
        super(throwable);
    }

}
