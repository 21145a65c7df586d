// Stand-in for the ExoPlayer library (v1): the video renderer; it draws nothing on the surface it is given.
package com.google.android.exoplayer;

import android.view.Surface;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    /**
     * Told of the video's events.
     */
    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onDroppedFrames(int count, long elapsed);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onDrawnToSurface(Surface surface);
    }

    public MediaCodecVideoTrackRenderer(SampleSource source) {
        super(source);
    }
}
