// Stand-in for the YouTube Android player API: the view of a player. No video is fetched (no network): the
// player is a device that takes a video id, reports it loaded and plays it.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view of a YouTube player, in a {@link YouTubeBaseActivity}.
 */
public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

    private Player player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the player and tells the listener, on the main thread, once it is ready; without a developer key it
     * tells the listener that the player could not be made.
     */
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (developerKey == null || developerKey.isEmpty()) {
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                } else if (player == null) {
                    player = new Player();
                    listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
                } else {
                    listener.onInitializationSuccess(YouTubePlayerView.this, player, true);
                }
            }
        });
    }

    /**
     * Stand-in only: the player made by {@link #initialize}, or {@code null} before, to inspect the device.
     */
    public Player getPlayer() {
        return player;
    }

    /**
     * The player device: it holds a video id, whether it is loaded and whether it plays.
     */
    public static final class Player implements YouTubePlayer {
        private String videoId;
        private boolean playing;
        private int timeMillis;

        @Override
        public void loadVideo(String videoId, int timeMillis) {
            cueVideo(videoId, timeMillis);
            play();
        }

        @Override
        public void cueVideo(String videoId, int timeMillis) {
            this.videoId = videoId;
            this.timeMillis = Math.max(0, timeMillis);
            this.playing = false;
        }

        @Override
        public void play() {
            playing = videoId != null;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public int getCurrentTimeMillis() {
            // This stays at the cued time while playing. The library's player reports the
            // advancing playback position.
            return timeMillis;
        }

        /**
         * @return The id of the loaded video, or {@code null} if none is loaded.
         */
        public String getLoadedVideoId() {
            return videoId;
        }
    }
}
