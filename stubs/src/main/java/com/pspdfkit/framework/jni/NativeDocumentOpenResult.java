// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * The outcome of opening a document: the document, or why it could not be opened.
 */
public final class NativeDocumentOpenResult {
    private final NativeDocument document;
    private final boolean hasError;
    private final boolean invalidPassword;
    private final String errorString;

    public NativeDocumentOpenResult(NativeDocument document, boolean hasError, boolean invalidPassword, String errorString) {
        this.document = document;
        this.hasError = hasError;
        this.invalidPassword = invalidPassword;
        this.errorString = errorString;
    }

    public NativeDocument getDocument() {
        return document;
    }

    public boolean getHasError() {
        return hasError;
    }

    /**
     * @return Whether the document is encrypted and the password given does not open it.
     */
    public boolean getInvalidPassword() {
        return invalidPassword;
    }

    public String getErrorString() {
        return errorString;
    }
}
