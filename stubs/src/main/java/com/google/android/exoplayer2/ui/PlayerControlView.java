// Stand-in for the ExoPlayer library (v2): the playback controls shown over a player view (drawn empty).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class PlayerControlView extends FrameLayout {

    /**
     * Told when the controls are shown or hidden.
     */
    public interface VisibilityListener {
        /**
         * @param visibility {@link android.view.View#VISIBLE} or {@link android.view.View#GONE}
         */
        void onVisibilityChange(int visibility);
    }

    public PlayerControlView(Context context) {
        super(context);
    }
}
