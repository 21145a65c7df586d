// Stand-in for the ExoPlayer library (v1): bytes over HTTP, with the request headers given.
package com.google.android.exoplayer.upstream;

import java.util.HashMap;
import java.util.Map;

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
}
