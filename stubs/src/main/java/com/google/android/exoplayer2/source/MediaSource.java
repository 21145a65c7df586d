// Stand-in for the ExoPlayer library (v2): the media a player plays.
package com.google.android.exoplayer2.source;

import java.io.IOException;

/**
 * Nothing is decoded; preparing only finds out whether the source can be had and how long it lasts.
 */
public interface MediaSource {

    /**
     * Called on a background thread.
     *
     * @return the duration in ms, negative when unknown
     * @throws IOException when the source cannot be had
     */
    long prepareSource() throws IOException;
}
