// Stand-in for the ExoPlayer library (v2): the player interface and its listener.
package com.google.android.exoplayer2;

public interface Player {

    /**
     * Told of the player's state changes and errors; listeners override what they need.
     */
    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }

    /** Without a prepared source, or failed. */
    int STATE_IDLE = 1;
    /** Not able to play at once from the current position. */
    int STATE_BUFFERING = 2;
    /** Able to play at once from the current position. */
    int STATE_READY = 3;
    /** Played to the end. */
    int STATE_ENDED = 4;

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();
}
