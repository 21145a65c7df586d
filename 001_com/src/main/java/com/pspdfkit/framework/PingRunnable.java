/*
 * POSTs the byte array as an octet stream to the ping path through ServerConnection and reads back
 * the status and body text. On success the native callback gets the UTF-8 body bytes, the status
 * code, false and null. Any exception instead yields null, 0, true and the exception text. The
 * worker is disposed after either outcome.
 */
package com.pspdfkit.framework;

import com.pspdfkit.framework.jni.NativeResponseCallback;

import io.reactivex.Scheduler;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Posts the given bytes to the ping endpoint and passes the response to the callback.
 */
public final class PingRunnable implements Runnable {
    final byte[] bytes;
    final NativeResponseCallback callback;
    /**
     * Worker this runnable was scheduled on; it is disposed at the end of run.
     */
    final Scheduler.Worker worker;

    public PingRunnable(byte[] bytes, NativeResponseCallback callback, Scheduler.Worker worker) {
        this.bytes = bytes;
        this.callback = callback;
        this.worker = worker;
    }

    @Override
    public final void run() {
        try {
            final SystemInfo.HttpResponse response;
            if (bytes == null) {
                response = null;
            } else {
                final HttpURLConnection connection = ServerConnection.openConnection("/api/v1/ping");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.connect();
                final OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
                outputStream.write(bytes);
                outputStream.flush();
                // Blocks until the server answers, after the flushed request body has been sent.
                final int responseCode = connection.getResponseCode();
                final String body = ServerConnection.readResponseBody(connection);
                // The body is read before disconnecting, because disconnect closes the stream it
                // comes from.
                connection.disconnect();
                response = new SystemInfo.HttpResponse(responseCode, body);
            }
            if (callback != null) {
                callback.didReceiveResponse(response.body.getBytes("UTF-8"), response.responseCode, false, null);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.didReceiveResponse(null, 0, true, e.toString());
            }
        }
        // Exceptions are caught above, so this line runs after both success and failure.
        worker.dispose();
    }
}
