// Stand-in for the ExoPlayer library (v1): bytes over HTTP, with the request headers given.
package com.google.android.exoplayer.upstream;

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
public class DefaultHttpDataSource implements DataSource {

    private final Map<String, String> requestProperties = new HashMap<String, String>();

    public DefaultHttpDataSource(String userAgent) {
        requestProperties.put("User-Agent", userAgent);
    }

    /**
     * Sets a header sent with every request; a later value replaces an earlier one.
     */
    public void setRequestProperty(String name, String value) {
        synchronized (requestProperties) {
            requestProperties.put(name, value);
        }
    }

    /**
     * @throws IOException with the response code when the answer is not a success
     */
    @Override
    public InputStream open(Uri uri) throws IOException {
        LocalServer.Reply reply;
        synchronized (requestProperties) {
            reply = LocalServer.answer("GET", uri.toString(), new HashMap<String, String>(requestProperties));
        }
        if (!reply.isSuccess()) {
            // This stub throws a plain IOException; the library throws
            // HttpDataSource.InvalidResponseCodeException, which carries the code.
            throw new IOException("Response code: " + reply.getResponseCode());
        }
        return reply.openBody();
    }
}
