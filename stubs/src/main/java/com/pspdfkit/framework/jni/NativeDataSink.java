// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Takes the bytes of an output of the engine.
 */
public abstract class NativeDataSink {
    /** @return false if the data could not be taken. */
    public abstract boolean writeData(byte[] data);

    /** Called after the last data; @return false if the output could not be finished. */
    public abstract boolean finish();
}
