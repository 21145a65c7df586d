// Stand-in for the ExoPlayer library (v2): a player that plays media sources.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {

    /**
     * Prepares the source; also retries after an error.
     */
    void prepare(MediaSource mediaSource);

    void release();
}
