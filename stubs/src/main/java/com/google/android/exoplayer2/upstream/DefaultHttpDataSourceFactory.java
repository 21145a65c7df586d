// Stand-in for the ExoPlayer library (v2): data sources over HTTP, with the request headers given.
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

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
}
