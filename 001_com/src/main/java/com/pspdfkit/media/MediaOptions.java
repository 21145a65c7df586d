package com.pspdfkit.media;

/**
 * How the media of a link is played; a link gives the options in the query of its URI.
 */
public final class MediaOptions {

    /**
     * This class only holds nested option types and is never instantiated.
     */
    private MediaOptions() {
    }

    /**
     * How playback starts: whether the media plays as soon as its page is shown, from which second, and for how many
     * seconds (0: to its end).
     */
    public static final class StartOptions {
        public final boolean autoPlay;
        /**
         * MediaSource clamps parsed values to 0, so a value built there is never negative.
         */
        public final int startSeconds;
        public final int durationSeconds;

        public StartOptions(boolean autoPlay, int startSeconds, int durationSeconds) {
            this.autoPlay = autoPlay;
            this.startSeconds = startSeconds;
            this.durationSeconds = durationSeconds;
        }
    }
}
