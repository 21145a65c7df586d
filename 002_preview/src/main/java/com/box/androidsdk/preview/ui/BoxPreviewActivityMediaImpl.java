package com.box.androidsdk.preview.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import android.support.v7.app.AppCompatActivity;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.preview.player.BoxMediaControllerView;
import com.box.androidsdk.preview.player.BoxMediaControls;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for displaying video/audio content.
 */
public abstract class BoxPreviewActivityMediaImpl extends BoxPreviewActivityImpl implements BoxMediaControls.MediaListener {

    BoxMediaControls mediaControls;

    /**
     * Set by subclasses that show media controls, in initView. It has no initializer, because
     * initView runs from the super constructor, before this class's field initializers.
     */
    protected BoxMediaControllerView mMediaController;

    /**
     * Whether the controls of the current item are playing, as last set or reported.
     */
    protected boolean mIsPlaying;

    /**
     * The pager's items, as of the last setNextPrevListeners().
     */
    protected List<BoxFile> items = new ArrayList<BoxFile>();

    public BoxPreviewActivityMediaImpl(AppCompatActivity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Sets the title before super, so subclasses that call super first can still override it,
        // as the gallery does in grid mode.
        if (currentFile != null) {
            mToolbar.setTitle(currentFile.getName());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onError(Exception e) {
        // Only delegates to the base logging.
        super.onError(e);
    }

    /**
     * @return a new controller view for the media; subclasses may return their own
     */
    protected BoxMediaControllerView getMediaControls() {
        return new BoxMediaControllerView(activity);
    }

    /**
     * Lets the next and previous buttons of mMediaController page through the pager's items. A
     * button is disabled at either end.
     */
    protected void setNextPrevListeners() {
        if (mBoxViewPager == null || mMediaController == null) {
            return;
        }
        items = mBoxViewPager.getItems();
        final int position = mBoxViewPager.getCurrentItem();
        View.OnClickListener nextListener = null;
        View.OnClickListener prevListener = null;
        if (position + 1 < items.size()) {
            nextListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBoxViewPager.setCurrentItem(mBoxViewPager.getCurrentItem() + 1);
                }
            };
        }
        if (position > 0) {
            prevListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBoxViewPager.setCurrentItem(mBoxViewPager.getCurrentItem() - 1);
                }
            };
        }
        mMediaController.setPrevNextListeners(nextListener, prevListener);
    }

    /**
     * Connects the controller view to the player's controls and brings the player to the given
     * playing state.
     */
    protected void initMediaController(BoxMediaControllerView mediaController, BoxMediaControls player, boolean isPlaying) {
        mediaControls = player;
        mIsPlaying = isPlaying;
        if (player != null) {
            if (isPlaying && !player.isPlaying()) {
                player.start();
            } else if (!isPlaying && player.isPlaying()) {
                player.pause();
            }
        }
        if (mediaController != null) {
            mediaController.setMediaController(player);
            mediaController.show();
        }
    }

    /**
     * Keeps mIsPlaying and the controller view in step with the player.
     */
    @Override
    public void onMediaStateChanged(BoxMediaControls.BoxMediaState state) {
        switch (state) {
            case STATE_PLAYING:
                mIsPlaying = true;
                break;
            case STATE_PAUSED:
            case STATE_ENDED:
            case STATE_ERROR:
                mIsPlaying = false;
                break;
            default:
                break;
        }
        if (mMediaController != null) {
            mMediaController.show();
        }
    }
}
