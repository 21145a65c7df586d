// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Gives the engine the bytes of a document or of another resource; implemented on the Java side.
 */
public abstract class NativeDataProvider {

    /**
     * @return The requested bytes; fewer bytes than requested if they are not available.
     */
    public abstract byte[] read(long size, long offset);

    /**
     * @return The size of the data in bytes.
     */
    public abstract long getSize();

    /**
     * @return An id of the data that stays the same for the same data.
     */
    public abstract String getUid();
}
