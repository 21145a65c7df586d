// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * The outcome of an engine operation: whether it failed, and why.
 */
public final class NativeResult {

    private final boolean hasError;

    private final String errorString;

    public NativeResult(boolean hasError, String errorString) {
        this.hasError = hasError;
        this.errorString = errorString;
    }

    public boolean getHasError() {
        return hasError;
    }

    public String getErrorString() {
        return errorString;
    }
}
