/*
 * Sends a GET for the Android product version through ServerConnection and packs the status code
 * and body into an HttpResponse. It then gives the native callback the UTF-8 body bytes and the
 * status. Any exception is reported as null, 0, true and the exception text, and the worker is
 * disposed after either outcome.
 */
package com.pspdfkit.framework;

import com.pspdfkit.framework.jni.NativeResponseCallback;

import io.reactivex.Scheduler;

import java.net.HttpURLConnection;

/**
 * Requests the latest product version and passes the response to the callback.
 */
public final class VersionRequestRunnable implements Runnable {
    final NativeResponseCallback callback;
    final Scheduler.Worker worker;

    public VersionRequestRunnable(NativeResponseCallback callback, Scheduler.Worker worker) {
        this.callback = callback;
        this.worker = worker;
    }

    @Override
    public final void run() {
        try {
            final HttpURLConnection connection = ServerConnection.openConnection("/api/v1/products/pspdfkit-android/version");
            // A GET carries no request body, so output is off and only input is read.
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.connect();
            final int responseCode = connection.getResponseCode();
            final String body = ServerConnection.readResponseBody(connection);
            // The body is read before disconnecting, because disconnect closes the connection's
            // stream.
            connection.disconnect();
            final SystemInfo.HttpResponse response = new SystemInfo.HttpResponse(responseCode, body);
            if (callback != null) {
                callback.didReceiveResponse(response.body.getBytes("UTF-8"), response.responseCode, false, null);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.didReceiveResponse(null, 0, true, e.toString());
            }
        }
        // Reached on both paths, since every exception is caught above.
        worker.dispose();
    }
}
