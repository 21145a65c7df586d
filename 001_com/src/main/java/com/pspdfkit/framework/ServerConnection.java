package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Connections to the licence service, for the licence and telemetry requests of the engine.
 */
public final class ServerConnection {

    /**
     * The system property naming the licence service: a format of its URL with the number of one of its hosts and
     * the request path. By default it is this machine, where no such service answers.
     */
    public static final String SERVICE_PROPERTY = "pspdfkit.license.service";

    @NonNull
    public static String serviceUrlFormat() {
        // The system property wins over the default. %d takes the host number and %s the path,
        // appended directly, so the path must start with a slash.
        return System.getProperty(SERVICE_PROPERTY, "https://127.0.0.1:9/license-service-%d%s");
    }

    /**
     * @param path The request path, starting with a slash.
     */
    @NonNull
    public static HttpURLConnection openConnection(@NonNull String path) throws IOException {
        return PinnedLicenseClient.openPinnedConnection(path);
    }

    @Nullable
    public static String readResponseBody(@NonNull HttpURLConnection connection) throws IOException {
        // May return null.
        return PinnedLicenseClient.readResponse(connection);
    }

    /**
     * Static only, so there are no instances.
     */
    private ServerConnection() {
    }
}
