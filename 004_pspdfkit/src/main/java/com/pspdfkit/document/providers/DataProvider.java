package com.pspdfkit.document.providers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Provides data to feed PDFs into PSPDFKit.
 */
public interface DataProvider {

    /**
     * A constant for the size if the size of the PDF is unknown.
     * If this is returned, the reader will fail if a PSPDFKit PDF feature is used that requires a
     * PDF file with a known size, such as text search.
     */
    int FILE_SIZE_UNKNOWN = -1;

    /**
     * An empty array of length 0. Its length differs from any positive requested size, so it marks
     * a range that could not be read.
     */
    byte[] NO_DATA_AVAILABLE = new byte[0];

    /**
     * Release any resources that are not needed anymore.
     *
     * The system will call this upon closing a document. It is also a good time to stop
     * any work if you're doing heavy work on a background thread.
     */
    void release();

    /**
     * Read the requested byte range.
     * @param size the size (in bytes) of the requested range
     * @param offset the offset (in bytes) of the requested range, relative to the beginning
     *               of the data provided by this data provider.
     * @return the requested bytes. If the data provider was not able to supply the requested
     * range, this method returns a byte array whose length isn't equal to the requested size.
     * These are some examples for the cases where the returned array's length is different from
     * the requested size:
     * <ul>
     *     <li>The data provider is still waiting for the data to appear</li>
     *     <li>The data is outside the document's range</li>
     *     <li>The data provider doesn't support random access to the data, and the backward
     *     seeking functionality of the underlying stream has been exhausted</li>
     * </ul>
     * PSPDFKit will not fail in any of the above scenarios.
     */
    @NonNull
    byte[] read(long size, long offset);

    /**
     * The PDF data's total length, in bytes.
     * @return the total length of the PDF data, in bytes. Returns {@link DataProvider#FILE_SIZE_UNKNOWN}
     * if the size can't be computed at this time.
     */
    long getSize();

    /**
     * Get a unique identifier for this document.
     * The returned value should be constant for all {@link DataProvider} instances pointing
     * to the same PDF.
     * E.g. in the case of a file, the absolute path of the file may used as UID.
     *
     * @return a non-null UID
     */
    @NonNull
    String getUid();

    /**
     * Get a human readable title for this data provider.
     * Used when displaying a list of all available documents. Return {@code null} if
     * a human readable title can't be found for this PDF.
     *
     * @return A human readable title
     */
    @Nullable
    default String getTitle() {
        return null;
    }

    /**
     * Get the password that opens the provided PDF.
     *
     * @return The password, or {@code null} if the PDF is not encrypted.
     */
    @Nullable
    default String getPassword() {
        return null;
    }

    /**
     * Whether changes of the document can be written back through this data provider.
     *
     * @return {@code false} for a read-only data provider.
     */
    default boolean canWrite() {
        return false;
    }
}
