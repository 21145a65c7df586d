// Stand-in for the ExoPlayer library (v1): measures the bandwidth of loading; only its listener is used.
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter {

    /**
     * Told of the bandwidth measured.
     */
    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}
