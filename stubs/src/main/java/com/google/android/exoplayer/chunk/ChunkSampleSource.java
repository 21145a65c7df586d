// Stand-in for the ExoPlayer library (v1): a source loaded in chunks; only its listener is used.
package com.google.android.exoplayer.chunk;

import java.io.IOException;

public final class ChunkSampleSource {

    private ChunkSampleSource() {
    }

    /**
     * Told of the loading of chunks.
     */
    public interface EventListener {
        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs,
                           long mediaEndTimeMs);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                             long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void onLoadCanceled(int sourceId, long bytesLoaded);

        void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

        void onLoadError(int sourceId, IOException e);

        void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs);
    }
}
