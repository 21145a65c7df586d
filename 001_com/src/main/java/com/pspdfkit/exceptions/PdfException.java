package com.pspdfkit.exceptions;

/**
 * Base of the exceptions thrown by the PDF library.
 */
public class PdfException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public PdfException(String message) {
        super(message);
    }
}
