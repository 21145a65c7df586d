package com.pspdfkit.document;

/**
 * Provides byte data for arbitrary offsets.
 */
public abstract class DataProvider {

    /**
     * Retrieves data at the given offset.
     *
     * @param offset Offset to use.
     * @param length Requested length of the data buffer.
     * @return Byte array containing the read data.
     */
    public abstract byte[] read(long offset, long length);

    /**
     * Gets the total amount of available data.
     *
     * @return Length (in bytes) of data available.
     */
    public abstract long getSize();

    /**
     * Allows indexing using a unique id.
     *
     * @return Unique ID for the provider.
     */
    public abstract String getUid();

    /**
     * Perform cleanup on the last object reference.
     */
    public abstract void release();

}
