/*
 * Adapts an OutputStream to NativeDataSink: writeData writes each byte array to the stream and
 * finish closes it. An IOException in either method becomes a false return instead of propagating.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.framework.jni.NativeDataSink;

import java.io.IOException;
import java.io.OutputStream;

public final class OutputStreamDataSink extends NativeDataSink {
    @NonNull
    private OutputStream stream;

    public OutputStreamDataSink(@NonNull OutputStream stream) {
        this.stream = stream;
    }

    @Override
    public final boolean writeData(@NonNull byte[] data) {
        try {
            stream.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final boolean finish() {
        try {
            this.stream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
