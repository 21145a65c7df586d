// Stand-in for the ExoPlayer library (v1): a renderer over a sample source (no decoder is used).
package com.google.android.exoplayer;

import android.media.MediaCodec;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    /**
     * Told of the decoder's events.
     */
    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    /**
     * The decoder could not be set up.
     */
    public static class DecoderInitializationException extends Exception {
    }

    private final SampleSource source;

    protected MediaCodecTrackRenderer(SampleSource source) {
        this.source = source;
    }

    @Override
    SampleSource getSource() {
        return source;
    }
}
