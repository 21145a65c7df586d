// Stand-in for the ExoPlayer library (v1): the player interface, its listener and its factory.
package com.google.android.exoplayer;

import android.os.Looper;

/**
 * A player for a device without decoding: it takes the renderers built over a source, prepares the source, and
 * plays, pauses and seeks on a clock, reporting its states to the listeners. Listeners are called on the thread
 * that created the player (the main thread when that one has no looper).
 */
public interface ExoPlayer {

    /**
     * Creates players.
     */
    final class Factory {

        private Factory() {
        }

        /**
         * @param rendererCount the most renderers the player is prepared with
         */
        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayerImpl(rendererCount);
        }
    }

    /**
     * Told of the player's state changes and errors.
     */
    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    /**
     * A part of the player that receives messages on the playback thread.
     */
    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    /** Not prepared, or failed. */
    int STATE_IDLE = 1;
    /** Preparing its source. */
    int STATE_PREPARING = 2;
    /** Able to play at once from the current position. */
    int STATE_READY = 3;
    /** Played to the end. */
    int STATE_ENDED = 4;

    /** A duration that is not known. */
    long UNKNOWN_TIME = -1;

    void prepare(TrackRenderer... renderers);

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    /**
     * This stub has no buffering state, with ready as 3 and ended as 4; the library has buffering
     * 3, ready 4, ended 5.
     */
    int getPlaybackState();

    /**
     * @return the duration in ms, or {@link #UNKNOWN_TIME}
     */
    long getDuration();

    /**
     * @return the position in ms
     */
    long getCurrentPosition();

    /**
     * @return how much of the media is buffered, 0 to 100
     */
    int getBufferedPercentage();

    void seekTo(long positionMs);

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    /**
     * Like {@link #sendMessage}, but returns once the target has handled the message.
     */
    void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);

    Looper getPlaybackLooper();

    void release();
}
