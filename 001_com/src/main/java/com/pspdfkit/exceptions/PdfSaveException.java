package com.pspdfkit.exceptions;

/**
 * Thrown when a document or its changes cannot be saved.
 */
public class PdfSaveException extends PdfException {

    /**
     * A PdfException, so it is unchecked too and caught with the other library errors.
     */
    public PdfSaveException(String message) {
        super(message);
    }
}
