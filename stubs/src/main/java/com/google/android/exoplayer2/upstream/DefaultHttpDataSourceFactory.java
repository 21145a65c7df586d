// Stand-in for the ExoPlayer library (v2): data sources over HTTP, with the request headers given.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.box.androidsdk.content.LocalServer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * There is no network here: requests go to the one server of this machine, the account's local server of the cloud
 * content stand-in, which answers an unknown host with 404.
 */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    private final Map<String, String> defaultRequestProperties = new HashMap<String, String>();

    public DefaultHttpDataSourceFactory(String userAgent) {
        defaultRequestProperties.put("User-Agent", userAgent);
    }

    /**
     * Sets a header sent with every request of the sources created; a later value replaces an earlier one.
     */
    public void setDefaultRequestProperty(String name, String value) {
        synchronized (defaultRequestProperties) {
            defaultRequestProperties.put(name, value);
        }
    }

    /**
     * The source's open throws an IOException with the response code when the answer is not a success.
     */
    @Override
    public DataSource createDataSource() {
        final Map<String, String> headers;
        synchronized (defaultRequestProperties) {
            // The headers are copied now, so a header set later misses this source. The library's
            // sources read them when they open.
            headers = new HashMap<String, String>(defaultRequestProperties);
        }
        return new DataSource() {
            @Override
            public InputStream open(Uri uri) throws IOException {
                LocalServer.Reply reply = LocalServer.answer("GET", uri.toString(), headers);
                if (!reply.isSuccess()) {
                    throw new IOException("Response code: " + reply.getResponseCode());
                }
                return reply.openBody();
            }
        };
    }
}
