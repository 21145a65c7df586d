package com.pspdfkit.document.processor;

import android.support.annotation.NonNull;

import com.pspdfkit.exceptions.PdfException;

/**
 * Thrown (emitted) when processing a document fails.
 */
public class ProcessorException extends PdfException {
    /**
     * Carries only a message. No cause is kept.
     */
    public ProcessorException(@NonNull String message) {
        super(message);
    }
}
