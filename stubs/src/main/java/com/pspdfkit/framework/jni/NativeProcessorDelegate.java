// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Receives the progress, the errors and the end of a processing run of the engine, and tells it when to stop.
 */
public abstract class NativeProcessorDelegate {
    /** Called after each page is done. */
    public abstract void progress(int current, int total);

    /** Called for an error; the answer says whether processing goes on. */
    public abstract NativeProcessorErrorBehavior error(NativeProcessorErrorType type, String message);

    /** Called once at the end of the run. */
    public abstract void completion(boolean success, String message);

    /** Asked before each page: a cancelled run stops without output. */
    public abstract boolean isCanceled();
}
