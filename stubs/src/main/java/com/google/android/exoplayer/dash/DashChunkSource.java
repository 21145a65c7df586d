// Stand-in for the ExoPlayer library (v1): a source of adaptive streams; only its listener is used.
package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.TimeRange;

public final class DashChunkSource {

    private DashChunkSource() {
    }

    /**
     * Told of the range of the stream that can be played.
     */
    public interface EventListener {
        void onAvailableRangeChanged(int sourceId, TimeRange availableRange);
    }
}
