package com.pspdfkit.exceptions;

/**
 * Thrown when a document cannot be opened or its forms cannot be used.
 */
public class PdfFormException extends PdfException {

    /**
     * Catching PdfException also catches this, together with save errors.
     */
    public PdfFormException(String message) {
        super(message);
    }
}
