// Stand-in for the ExoPlayer library (v2): a view that shows a player's video and its controls (drawn empty).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * While a player is set, a touch shows the controls, or hides them when they are shown and hiding on touch is
 * on. The controls are a child view; the listener is told each time they are shown or hidden.
 */
public class PlayerView extends FrameLayout {

    private final PlayerControlView controller;
    private Player player;
    private boolean controllerHideOnTouch = true;
    private PlayerControlView.VisibilityListener controllerVisibilityListener;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        controller = new PlayerControlView(context);
        controller.setVisibility(GONE);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param player the player to show, or null to show none (the controls are then hidden)
     */
    public void setPlayer(Player player) {
        this.player = player;
        if (player == null) {
            setControllerVisibility(GONE);
        }
    }

    public Player getPlayer() {
        return player;
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        this.controllerHideOnTouch = controllerHideOnTouch;
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        controllerVisibilityListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (player == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        return performClick();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (player == null) {
            return false;
        }
        // Here the controls change only on a touch or a cleared player. The library's controls
        // also hide themselves after a timeout.
        if (controller.getVisibility() != VISIBLE) {
            setControllerVisibility(VISIBLE);
        } else if (controllerHideOnTouch) {
            setControllerVisibility(GONE);
        }
        return true;
    }

    private void setControllerVisibility(int visibility) {
        if (controller.getVisibility() == visibility) {
            return;
        }
        controller.setVisibility(visibility);
        if (controllerVisibilityListener != null) {
            controllerVisibilityListener.onVisibilityChange(visibility);
        }
    }
}
