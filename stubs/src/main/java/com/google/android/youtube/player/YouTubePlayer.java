// Stand-in for the YouTube Android player API: the player of a player view.
package com.google.android.youtube.player;

/**
 * Plays the YouTube video of an id.
 */
public interface YouTubePlayer {

    /**
     * What makes players: the player view.
     */
    interface Provider {
    }

    /**
     * Told when a player view's player is ready, or could not be made.
     */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /**
     * Loads the video and plays it from the given time.
     */
    void loadVideo(String videoId, int timeMillis);

    /**
     * Loads the video and waits at the given time until it is played.
     */
    void cueVideo(String videoId, int timeMillis);

    void play();

    void pause();

    boolean isPlaying();

    int getCurrentTimeMillis();
}
