/*
 * Runs audio preview inside a host activity by wiring each loaded audio fragment's media controls
 * into one shared controller view. It also mirrors play and pause into an optional tracklist
 * overlay, which the user toggles from the menu. The tracklist-showing, playing and first-play
 * flags are written in saveInstanceState and read back in the constructor, which re-attaches a
 * surviving tracklist fragment by its tag. The tracklist is added on the fragment back stack, so
 * hiding it pops that stack. Picking a track moves the view pager to that item and then closes the
 * list.
 */
package com.box.androidsdk.preview.ui;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.box.androidsdk.preview.BoxPreviewActivity;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.fragments.BoxPreviewAudioFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewTracklistFragment;
import com.box.androidsdk.preview.player.BoxMediaControllerView;
import com.box.androidsdk.preview.player.BoxMediaControls;
import com.box.androidsdk.preview.player.ServicePlayer;

/**
 * Defines the behavior for previewing audio files.
 */
public class BoxPreviewActivityAudioImpl extends BoxPreviewActivityMediaImpl implements BoxPreviewTracklistFragment.Listener {

    /**
     * Bundle keys for the three flags that saveInstanceState writes and the constructor reads.
     */
    protected static String EXTRA_IS_TRACKLIST_SHOWING = "extraIsTracklistShowing";
    protected static String EXTRA_IS_PLAYING = "extraIsPlaying";
    protected static String EXTRA_IS_FIRST_PLAY = "extraIsFirstPlay";
    protected static final String TRACKLIST_FRAG_TAG = "tracklistTag";
    protected boolean mTracklistShowing;
    /**
     * Stays true until the first audio fragment loads; onFragmentLoaded uses it once to choose the
     * initial playing state and then clears it.
     */
    protected boolean mIsFirstPlay = true;

    protected BoxPreviewTracklistFragment mTracklistFragment;

    public BoxPreviewActivityAudioImpl(AppCompatActivity appCompatActivity, Bundle savedInstanceState) {
        super(appCompatActivity, savedInstanceState);
        if (savedInstanceState != null) {
            mTracklistShowing = savedInstanceState.getBoolean(EXTRA_IS_TRACKLIST_SHOWING);
            mIsPlaying = savedInstanceState.getBoolean(EXTRA_IS_PLAYING);
            mIsFirstPlay = savedInstanceState.getBoolean(EXTRA_IS_FIRST_PLAY);
            // After recreation the tracklist fragment is looked up by the tag it was added with.
            // If it is gone, the flag is reset so later callbacks never dereference a null
            // mTracklistFragment.
            if (mTracklistShowing) {
                mTracklistFragment = (BoxPreviewTracklistFragment) activity.getSupportFragmentManager().findFragmentByTag(TRACKLIST_FRAG_TAG);
                if (mTracklistFragment == null) {
                    mTracklistShowing = false;
                } else {
                    mTracklistFragment.setController(mBoxViewPager);
                    mTracklistFragment.setListener(this);
                    // Restores the list's playing indicator when playback was running before
                    // recreation.
                    if (mIsPlaying) {
                        mTracklistFragment.play();
                    }
                }
            }
        }
    }

    @Override
    public void onFragmentLoaded(BoxPreviewFragment fragment) {
        super.onFragmentLoaded(fragment);

        if (fragment instanceof BoxPreviewAudioFragment){
            final BoxPreviewAudioFragment audioFragment = (BoxPreviewAudioFragment) fragment;
            BoxMediaControls oldControls = mMediaController.getPlayer();
            BoxMediaControls newControls = audioFragment.getMediaControls();
            boolean isPlaying = false;

            // check if the fragment is one of our services
            if (mIsFirstPlay) {
                // First load: the new controls count as playing unless they are a ServicePlayer.
                // Later loads take the state from the previous controls when there are any, and
                // from the new controls otherwise. Example: first fragment with a non-service
                // player gives true, and mIsFirstPlay becomes false.
                isPlaying = !(newControls instanceof ServicePlayer);
                mIsFirstPlay = false;
            } else if (oldControls != null) {
                isPlaying = oldControls.isPlaying();
                // Refreshes the pause/play button of the shared controller before it is
                // re-initialised with the new controls.
                mMediaController.updatePausePlay();
            } else if (newControls != null) {
                isPlaying = newControls.isPlaying();
            }

            setNextPrevListeners();
            initMediaController(mMediaController, newControls, isPlaying);
        }
    }

    @Override
    public void onFragmentUnloaded(BoxPreviewFragment fragment) {
        super.onFragmentUnloaded(fragment);
        // Disabled while no fragment is shown; onFragmentVisible enables it again.
        mMediaController.setEnabled(false);
    }

    @Override
    public void onPause() {
        mMediaController.notifyVisibility(false);
    }

    @Override
    public void onResume() {
        mMediaController.notifyVisibility(true);
        mMediaController.show();
    }

    @Override
    protected void initView() {
        super.initView();
        mMediaController = getMediaControls();
        mMediaController.setAnchorView(mRoot);
        mMediaController.setEnabled(false);
        // Shows with 0, the same argument the subclass from getMediaControls passes for plain
        // show(), so onResume and init behave alike.
        mMediaController.show(0);
    }

    @Override
    public void onMediaStateChanged(BoxMediaControls.BoxMediaState newState) {
        switch (newState) {
            case STATE_PLAYING:
                // Guarded by the flag because mTracklistFragment is null or stale while the list
                // is hidden. The base handler runs after the list is synced.
                if (mTracklistShowing) {
                    mTracklistFragment.play();
                }
                break;

            case STATE_PAUSED:
                if (mTracklistShowing) {
                    mTracklistFragment.pause();
                }
                break;

            default:
                break;
        }

        super.onMediaStateChanged(newState);
    }

    @Override
    protected BoxMediaControllerView getMediaControls() {
        // Anonymous subclass that routes show() to show(0), so every plain show() call uses the
        // same argument as initView.
        return new BoxMediaControllerView(activity) {
            @Override
            public void show() {
                show(0);
            }
        };
    }

    @Override
    public void inflateMenu(Menu menu) {
        super.inflateMenu(menu);
        activity.getMenuInflater().inflate(R.menu.box_previewsdk_audio_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a pager there are no items to list, so the menu event is not consumed.
        if (mBoxViewPager == null) {
            return false;
        }

        int id = item.getItemId();
        if (id == R.id.box_previewsdk_menu_playlist) {
            if (mTracklistShowing) {
                hideTracklist();
            } else {
                showTracklist();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentVisible(BoxPreviewFragment fragment) {
        super.onFragmentVisible(fragment);
        mMediaController.setEnabled(true);

        // If tracklist is showing, treat this like a new track is playing
        if (mTracklistShowing) {
            mTracklistFragment.setEqualizerPosition(fragment.getPosition());
            if (mIsPlaying) {
                mTracklistFragment.play();
            }
        }
    }

    /**
     * Builds the list from the pager's items, current position and playing flag. The fragment goes
     * into the overlay container under TRACKLIST_FRAG_TAG, which lets the constructor find it
     * again. It is put on the back stack so popBackStack or Back removes it.
     */
    private void showTracklist() {
        mTracklistFragment = new BoxPreviewTracklistFragment();
        Bundle args = new Bundle();
        args.putSerializable(BoxPreviewActivity.EXTRA_LIST_ITEMS, mBoxViewPager.getItems());
        args.putInt("extraPosition", mBoxViewPager.getCurrentItem());
        args.putBoolean("extraIsPlaying", mIsPlaying);
        mTracklistFragment.setArguments(args);
        mTracklistFragment.setListener(this);
        mTracklistFragment.setController(mBoxViewPager);
        final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(R.id.box_previewsdk_overlay_container, mTracklistFragment, TRACKLIST_FRAG_TAG);
        ft.addToBackStack(null);
        ft.commit();
        mTracklistShowing = true;
    }

    private void hideTracklist() {
        // Pops only while the list is showing, so an unrelated back-stack entry is never popped.
        if (mTracklistShowing) {
            activity.getSupportFragmentManager().popBackStack();
        }
        mTracklistShowing = false;
    }

    @Override
    public boolean supportsImmersiveMode() {
        return false;
    }

    @Override
    public void onTrackSelected(int position) {
        // Out-of-range positions leave the pager unchanged, but the list is still closed.
        if (position >= 0 && position < items.size()) {
            mBoxViewPager.setCurrentItem(position);
        }
        hideTracklist();
    }

    @Override
    public void onTrackListOpened() {
        // Tints the queue-music icon with the accent colour and invalidates the menu so it is
        // redrawn; onTrackListClosed clears the tint.
        ContextCompat
                .getDrawable(activity, R.drawable.ic_box_previewsdk_queue_music_white_24dp)
                .setColorFilter(
                        activity.getResources().getColor(R.color.box_previewsdk_accent),
                        PorterDuff.Mode.SRC_IN);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onTrackListClosed() {
        ContextCompat
                .getDrawable(activity, R.drawable.ic_box_previewsdk_queue_music_white_24dp)
                .clearColorFilter();
        // Clears the flag here as well, because the list can close through Back rather than
        // hideTracklist.
        mTracklistShowing = false;
        activity.invalidateOptionsMenu();
    }

    @Override
    public void saveInstanceState(Bundle savedInstanceState) {
        super.saveInstanceState(savedInstanceState);
        // Written for the constructor, which reads these keys when the activity is recreated.
        savedInstanceState.putBoolean(EXTRA_IS_TRACKLIST_SHOWING, mTracklistShowing);
        savedInstanceState.putBoolean(EXTRA_IS_PLAYING, mIsPlaying);
        savedInstanceState.putBoolean(EXTRA_IS_FIRST_PLAY, mIsFirstPlay);
    }
}
