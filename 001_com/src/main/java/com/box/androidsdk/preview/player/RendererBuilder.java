package com.box.androidsdk.preview.player;

import android.net.Uri;

import com.box.androidsdk.content.models.BoxSession;
import com.google.android.exoplayer.TrackRenderer;

/**
 * Builds the renderers a BoxPlayer plays a source with, and prepares the player with them.
 */
public abstract class RendererBuilder {

    /**
     * The session the source is read with. BoxPlayer clears its auth listener on release.
     */
    public BoxSession mSession;

    /**
     * The renderers of the last build; index 0 receives the surface.
     */
    protected TrackRenderer[] mRenderers;

    /**
     * The session may be replaced later through the public field.
     */
    protected RendererBuilder(BoxSession session) {
        mSession = session;
    }

    /**
     * Builds the renderers for the media at uri and prepares the player with them.
     */
    public abstract void buildRenderers(BoxPlayer player, Uri uri);

    /**
     * Null before the first build. This is the array itself, not a copy.
     */
    public TrackRenderer[] getRenderers() {
        return mRenderers;
    }
}
