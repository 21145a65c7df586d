package com.box.androidsdk.preview.player;

/**
 * Listener for the events of a BoxExoPlayer.
 */
public interface BoxMediaListener {

    /**
     * States of playback: STATE_PLAYING and STATE_PAUSED are a prepared player asked to play or not.
     */
    enum MediaState {STATE_IDLE, STATE_BUFFERING, STATE_PLAYING, STATE_PAUSED, STATE_ENDED}

    /**
     * Called on each change of the player's state, with one of the MediaState values.
     */
    void onMediaStateChanged(MediaState mediaState);

    /**
     * @param isVisible true when the player's controls were shown, false when they were hidden
     */
    void onControllerVisibilityChanged(boolean isVisible);

    /**
     * Called when the player fails. The error's type tells a load that failed offline from any
     * other failure.
     */
    void onMediaError(BoxPlayerError error);
}
