// Stand-in for the ExoPlayer library (v1): a renderer of one kind of track.
package com.google.android.exoplayer;

/**
 * Renders nothing; messages sent to it (such as a surface) are accepted and dropped.
 */
public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }

    /**
     * @return the source the player prepares for this renderer, or null
     */
    SampleSource getSource() {
        return null;
    }
}
