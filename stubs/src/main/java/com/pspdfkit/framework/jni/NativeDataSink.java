// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Takes the bytes the engine writes; implemented on the Java side.
 */
public abstract class NativeDataSink {

    /**
     * @return Whether the bytes were written.
     */
    public abstract boolean writeData(byte[] data);

    /**
     * Ends the writing.
     *
     * @return Whether all bytes were written.
     */
    public abstract boolean finish();
}
