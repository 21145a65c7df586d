package com.pspdfkit.framework.utilities.http;

import android.support.annotation.NonNull;

import com.pspdfkit.framework.ServerConnection;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Connections of the 1.5.0 licence reporter to the licence service: the same connections as
 * {@link ServerConnection}, which the setting {@value ServerConnection#SERVICE_PROPERTY} points at this machine.
 */
final class ApiConnections {

    /**
     * @param path The request path, starting with a slash.
     */
    @NonNull
    static HttpURLConnection open(@NonNull String path) throws IOException {
        // Every request goes over the same connection setup as ServerConnection, so both reach the
        // same service.
        return ServerConnection.openConnection(path);
    }

    /**
     * Closes the connection's response stream; an unread or failed response has none to close.
     */
    static void close(@NonNull HttpURLConnection connection) {
        // Reading the stream of a failed or unsent response throws, and then there is nothing to
        // release.
        try {
            connection.getInputStream().close();
        } catch (IOException ignored) {
            // No response stream to close.
        }
    }

    /**
     * Static helpers only; never instantiated.
     */
    private ApiConnections() {
    }
}
