package com.box.androidsdk.preview.player;

/**
 * An interface used to implement player controls for BoxPlayer
 */
public interface BoxMediaControls {
    enum BoxMediaState {STATE_ERROR, STATE_IDLE, STATE_PREPARING, STATE_READY, STATE_PLAYING, STATE_PAUSED, STATE_ENDED};

    /**
     * A media listener to report events from BoxPlayer
     */
    interface MediaListener {
        void onMediaStateChanged(BoxMediaState state);
    }

    void start();

    void pause();

    /**
     * Durations, positions and seek targets are in milliseconds, matching the controller's time
     * labels and skip steps.
     */
    int getDuration();

    int getCurrentPosition();

    void seekTo(int i);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    void addMediaListener(MediaListener mediaListener);

    void removeMediaListener(MediaListener mediaListener);

    void clearMediaListeners();
}
