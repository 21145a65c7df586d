// Stand-in for the ExoPlayer library (v1): the source of the media the renderers play.
package com.google.android.exoplayer;

import java.io.IOException;

/**
 * Nothing is decoded; preparing only finds out whether the source can be had and how long it lasts.
 */
public interface SampleSource {

    /**
     * Called on the playback thread.
     *
     * @return the duration in ms, or {@link ExoPlayer#UNKNOWN_TIME}
     * @throws IOException when the source cannot be had
     */
    long prepare() throws IOException;
}
