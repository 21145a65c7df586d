// Stand-in for the ExoPlayer library (v2): where the bytes of a source come from (nothing is read here).
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    /**
     * Creates data sources.
     */
    interface Factory {
    }
}
