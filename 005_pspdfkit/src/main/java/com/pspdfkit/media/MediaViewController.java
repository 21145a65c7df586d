package com.pspdfkit.media;

/**
 * Interface for any media view from the media package.
 */
public interface MediaViewController {

    /**
     * Start the media view by playing the video, or starting a web view.
     * */
    void start(final String parameters, final String url);

    /**
     * Closes the player.
     * */
    void close();

}
