package com.box.androidsdk.preview.player;

/**
 * An error of a BoxExoPlayer.
 */
public class BoxPlayerError {

    /**
     * NETWORK_ERROR: the media could not be loaded while offline. PLAYBACK_ERROR: any other error.
     */
    public enum ErrorType {NETWORK_ERROR, PLAYBACK_ERROR}

    /**
     * Set once at construction. The error carries only this type, with no message or cause.
     */
    private final ErrorType type;

    public BoxPlayerError(ErrorType type) {
        this.type = type;
    }

    public ErrorType getType() {
        return type;
    }
}
