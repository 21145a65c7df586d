// Stand-in for the ExoPlayer library (v2): where the bytes of a source come from.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {

    /**
     * @return the bytes at the URI, to be closed by the caller
     * @throws IOException when they cannot be had
     */
    InputStream open(Uri uri) throws IOException;

    /**
     * Creates data sources.
     */
    interface Factory {
        DataSource createDataSource();
    }
}
