// Stand-in for the ExoPlayer library (v1): protected content; only its listener is used.
package com.google.android.exoplayer.drm;

public final class StreamingDrmSessionManager {

    private StreamingDrmSessionManager() {
    }

    /**
     * Told of the keys of protected content.
     */
    public interface EventListener {
        void onDrmKeysLoaded();

        void onDrmSessionManagerError(Exception e);
    }
}
