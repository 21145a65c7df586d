package com.pspdfkit.document.providers;

import android.support.annotation.NonNull;

/**
 * A {@link DataProvider} that can also be written to.
 */
public interface WritableDataProvider extends DataProvider {

    /**
     * Whether a write starts new data or adds to the data there.
     */
    enum WriteMode {
        /**
         * The bytes written go after the data already there.
         */
        APPEND_TO_FILE,
        /**
         * The bytes written replace the data already there.
         */
        REWRITE_FILE
    }

    /**
     * Starts a write; {@link #write(byte[])} then receives the bytes, and {@link #finishWrite()} ends it.
     *
     * @return Whether writing can start.
     */
    boolean startWrite(@NonNull WriteMode writeMode);

    /**
     * @return Whether the bytes were written.
     */
    boolean write(@NonNull byte[] data);

    /**
     * @return Whether everything written is kept.
     */
    boolean finishWrite();
}
