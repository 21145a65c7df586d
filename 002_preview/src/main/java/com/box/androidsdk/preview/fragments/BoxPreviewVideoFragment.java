/*
 * Shows a preview of a video file: a still thumbnail with a play button, and a BoxExoPlayer that
 * draws into a PlayerView once playback starts. loadContent shows a thumbnail from the cache or
 * requests a 1024-wide JPG one, then builds the player. onBoxRequestSuccess displays the
 * downloaded thumbnail once its stream is closed. Player callbacks arrive through
 * mediaStateChanged, which hides the thumbnail and button once playing starts. Lifecycle hooks
 * keep the player in step with the screen: onPause records whether it was playing so
 * prepareVideoPlayer can resume it, a back-stack listener pauses it when another fragment is on
 * top, and onDestroy releases it.
 */
package com.box.androidsdk.preview.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.requests.BoxRequest;
import com.box.androidsdk.content.requests.BoxRequestsFile;
import com.box.androidsdk.content.requests.BoxResponse;
import com.box.androidsdk.content.utils.BoxLogUtils;
import com.box.androidsdk.content.utils.SdkUtils;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.ext.BoxExecutor;
import com.box.androidsdk.preview.ext.MimeTypeHelper;
import com.box.androidsdk.preview.ext.PreviewController;
import com.box.androidsdk.preview.player.BoxExoPlayer;
import com.box.androidsdk.preview.player.BoxMediaListener;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * A fragment to show videos streamed from the box cloud.
 */
public class BoxPreviewVideoFragment extends BoxPreviewMediaFragment {

    /**
     * Pauses the video when this fragment is no longer the last entry in its FragmentManager's
     * fragment list. It holds the fragment weakly, so being registered with the FragmentManager
     * does not keep the fragment alive.
     */
    private static class BackStackListener implements FragmentManager.OnBackStackChangedListener {

        private final WeakReference<BoxPreviewVideoFragment> fragmentRef;

        private BackStackListener(final BoxPreviewVideoFragment f) {
            fragmentRef = new WeakReference<BoxPreviewVideoFragment>(f);
        }

        @Override
        public void onBackStackChanged() {
            final BoxPreviewVideoFragment fragment = fragmentRef.get();
            if (fragment != null) {
                final FragmentManager fragmentManager = fragment.getFragmentManager();
                if (fragmentManager != null) {
                    List<Fragment> fragments = fragmentManager.getFragments();
                    final int count = fragments.size();
                    if (count > 0) {
                        final Fragment last = fragmentManager.getFragments().get(count - 1);
                        if (last != fragment) {
                            // we have lost focus - pause the video
                            fragment.videoPlayer.pause();
                        }
                    }
                }
            }
        }
    }

    /**
     * The player view is attached before start so playback has a surface; the progress indicator
     * stays up until the player reports a state.
     */
    private final View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (videoPlayer != null) {
                videoPlayer.setPlayerView(playerView);
                showProgress();
                videoPlayer.start();
            }
        }
    };

    private BoxExoPlayer videoPlayer;
    private ImageButton playButton;
    private ImageView thumbnailView;
    private PlayerView playerView;
    private BoxMediaListener mediaListener;
    /**
     * Set between notifyFragmentLoaded and notifyFragmentUnloaded; reconnection only restarts
     * loading while it is true.
     */
    private boolean fragmentLoaded;
    /**
     * Null until the player reports its first state; onInternetConnectionChanged uses null to mean
     * the player has not reported yet.
     */
    private BoxMediaListener.MediaState mediaState;
    private BackStackListener backStackListener;
    /**
     * Captured in onPause so that prepareVideoPlayer restarts playback for a video that was
     * running when the fragment paused.
     */
    private boolean wasPlaying;

    /**
     * Nothing is read from the bundle; resuming playback relies on wasPlaying, which is held only
     * in memory.
     */
    @Override
    protected void restoreStatus(final Bundle savedInstanceState) {
    }

    @Override
    protected void showUnavailable(final String error) {
        // Hides the thumbnail, play button and player surface so that only the superclass's
        // unavailable message remains.
        setControlsVisible(false);
        playerView.setVisibility(View.GONE);
        super.showUnavailable(error);
    }

    private void setControlsVisible(final boolean visible) {
        // thumbnailView is null before onCreateView and after onDestroyView, so this check makes
        // the call a no-op while no view exists.
        if (thumbnailView != null) {
            thumbnailView.setVisibility(visible ? View.VISIBLE : View.GONE);
            playButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void mediaStateChanged(final BoxMediaListener.MediaState state) {
        // The view is attached again on every state change so the player always draws into the
        // current PlayerView.
        videoPlayer.setPlayerView(playerView);

        final boolean isPlayerShown = videoPlayer.isPlaying();
        // Touching the video hides the controller only while it plays; when paused or idle, a
        // touch leaves the controls showing.
        playerView.setControllerHideOnTouch(isPlayerShown);

        mediaState = state;

        if (state == BoxMediaListener.MediaState.STATE_PLAYING) {
            setControlsVisible(false);
        }
    }

    @Override
    public void onInternetConnectionChanged(boolean available) {
        // A lost connection is ignored; only regaining it while loaded matters.
        if (available && fragmentLoaded) {
            // If the player has reported no state yet, the superclass's own reload handles the
            // reconnect; once a state exists, only an idle player is started again.
            if (mediaState == null) {
                super.onInternetConnectionChanged(available);
            }
            else {
                // restart loading as soon as we get the connection back, but only if the video hasn't started yet
                if (mediaState == BoxMediaListener.MediaState.STATE_IDLE) {
                    videoPlayer.start();
                }
            }
        }
    }

    @Override
    protected void notifyFragmentLoaded() {
        super.notifyFragmentLoaded();

        fragmentLoaded = true;

        // The same backStackListener instance is removed in notifyFragmentUnloaded, so the add and
        // remove must stay paired.
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.addOnBackStackChangedListener(backStackListener);
        }
    }

    @Override
    protected void notifyFragmentUnloaded() {
        fragmentLoaded = false;

        videoPlayer.pause();

        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.removeOnBackStackChangedListener(backStackListener);
        }
        super.notifyFragmentUnloaded();
    }

    @Override
    public void onPause() {
        // Reset first so a fragment with no player never resumes playback later.
        wasPlaying = false;

        if (videoPlayer != null) {
            wasPlaying = videoPlayer.isPlaying();
            videoPlayer.pause();
        }

        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance so registration and removal use the same object.
        backStackListener = new BackStackListener(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.box_previewsdk_video_fragment, container, false);
        initDefaultViews(view);
        mMediaControlAnchorView = (ViewGroup) view.findViewById(R.id.box_previewsdk_video_container);
        thumbnailView = (ImageView) view.findViewById(R.id.box_previewsdk_video_image);
        playButton = (ImageButton) view.findViewById(R.id.box_previewsdk_load_video_btn);
        playButton.setOnClickListener(playClickListener);

        setControlsVisible(!hasPlaybackError());

        playerView = (PlayerView) view.findViewById(R.id.player);

        // A new listener is made for each view; prepareVideoPlayer adds it to the player and
        // onDestroyView removes it.
        mediaListener = new BoxPlayerListener(this);

        // The video container is returned instead of the inflated root, and it doubles as the
        // anchor for media controls.
        return mMediaControlAnchorView;
    }

    /**
     * True only when a listener exists and it has recorded a last error; with no listener it
     * reports no error.
     */
    boolean hasPlaybackError() {
        return mediaListener != null
            && ((BoxPlayerListener)mediaListener).getLastError() != null;
    }

    @Override
    protected void onBoxRequestSuccess(final BoxResponse response) {
        super.onBoxRequestSuccess(response);

        // Only thumbnail downloads are handled here. The request wrote into a cache output stream,
        // which must be closed before the cached file is read back and shown with an animation.
        if (response.getResult() instanceof BoxDownload
                && response.getRequest() instanceof BoxRequestsFile.DownloadThumbnail) {
            final OutputStream outputStream = ((BoxRequestsFile.DownloadThumbnail) response.getRequest()).getTargetStream();
            try {
                outputStream.close();
            } catch (IOException e) {
                BoxLogUtils.e(BoxPreviewFragment.TAG, "onBoxRequestSuccess", e);
            }

            showCachedThumbnail(mController.getStorage(), getBoxFile(), true);
        }
    }

    @Override
    protected void onBoxRequestError(final BoxResponse response) {
        // don't bail out if we don't get the thumbnail
        if (response.getRequest() instanceof BoxRequestsFile.DownloadThumbnail) {
            return;
        }

        super.onBoxRequestError(response);
    }

    @Override
    public void loadContent(final BoxExecutor source, final Collection<FutureTask> futureTasks, final PreviewStorage storage) {
        super.loadContent(source, futureTasks, storage);

        final BoxFile file = getBoxFile();
        // With no file there is nothing to show or play, so neither the thumbnail nor the player
        // is set up.
        if (file == null) {
            return;
        }

        // if we don't have a thumbnail, load one
        if (!showCachedThumbnail(storage, file, false)) {
            final BoxRequestsFile.DownloadThumbnail request = getCacheThumbnailRequest(getPreviewController(), file);

            checkTasksBeforeExecute(BoxDownload.class, (BoxRequest) request);
        }

        // BoxExoPlayer is built from the preview controller, so the player is prepared only when
        // one exists.
        if (getPreviewController() != null) {
            prepareVideoPlayer();
        }
    }

    private void prepareVideoPlayer() {
        // The player is created once and reused across later loadContent calls until onDestroy
        // releases it.
        if (videoPlayer == null) {
            videoPlayer = new BoxExoPlayer(getPreviewController(), getBoxFile());
        }

        // After a playback error the view is not reattached.
        if (!hasPlaybackError()) {
            videoPlayer.setPlayerView(playerView);
        }

        if (wasPlaying) {
            videoPlayer.start();
        }
        videoPlayer.addMediaListener(mediaListener);
    }

    @Override
    public void onDestroy() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        // Cleared so that a later prepareVideoPlayer builds a fresh player instead of using a
        // released one.
        videoPlayer = null;

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaches the player from the view being destroyed so it no longer renders into it.
        playerView.setPlayer(null);

        if (videoPlayer != null) {
            videoPlayer.removeMediaListener(mediaListener);
        }
        mediaListener = null;

        // Nulling this makes setControlsVisible do nothing until a new view is created.
        thumbnailView = null;

        super.onDestroyView();
    }

    /**
     * Returns true and marks the preview loaded only when a cached thumbnail decodes. The 1024
     * variant is tried first, then 256. A missing cache entry or undecodable data returns false,
     * so the caller downloads a thumbnail instead.
     */
    private boolean showCachedThumbnail(final PreviewStorage storage, final BoxItem file, final boolean anim) {
        if (file != null) {
            InputStream imageStream = storage.getCachedThumbnail(getBoxFile(), Integer.toString(1024));
            if (imageStream == null) {
                imageStream = storage.getCachedThumbnail(getBoxFile(), Integer.toString(256));
            }

            if (imageStream != null) {
                Bitmap b = BitmapFactory.decodeStream(imageStream);
                if (b == null) {
                    return false;
                }
                int h = b.getHeight();
                int w = b.getWidth();
                // Scaled to fit the screen while keeping its aspect. For example, a 1920x1080
                // image on a 1080x1920 screen becomes 1080x607.
                b = Bitmap.createScaledBitmap(b, calculateScaledWidth(w, h), calculateScaledHeight(w, h), true);

                final BitmapDrawable d = new BitmapDrawable(getResources(), b);
                thumbnailView.setImageDrawable(d);
                if (anim) {
                    final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.popup_enter);
                    thumbnailView.startAnimation(animation);
                }

                mPreviewLoaded = true;
                hideProgress();

                return true;
            }
        }

        return false;
    }

    /**
     * Builds a request that writes a JPG thumbnail at least 1024 wide into the storage stream
     * cached under the 1024 key. That is the same key showCachedThumbnail reads first. Throws
     * IllegalArgumentException when the item checks fail or the controller lacks a session with
     * auth info.
     */
    public static BoxRequestsFile.DownloadThumbnail getCacheThumbnailRequest(final PreviewController controller,
                                                                             final BoxFile item) {
        if (item != null && !SdkUtils.isBlank(item.getId()) && !MimeTypeHelper.isVideoExtension(item.getName())) {
            if (controller != null && controller.getSession() != null && controller.getSession().getAuthInfo() != null) {
                OutputStream outputStream = controller.getStorage().createThumbnailOutputStream(item, Integer.toString(1024));
                final BoxRequestsFile.DownloadThumbnail request = controller.getApiPreview().getDownloadThumbnailRequest(outputStream, item.getId())
                        .setMinWidth(1024)
                        .setFormat(BoxRequestsFile.DownloadThumbnail.Format.JPG);

                return request;
            }
            else {
                throw new IllegalArgumentException("A valid BoxSession must be provided to cache video thumbnail");
            }
        }
        else {
            throw new IllegalArgumentException("Invalid item to cache video thumbnail. Must provide a BoxFile with a valid video extension");
        }
    }

    /**
     * Calculates the scaled width for a bitmap of the given size
     */
    private int calculateScaledWidth(final int width, final int height) {
        final float aspect = (float) width / (float) height;
        int outW = getResources().getDisplayMetrics().widthPixels;
        final int h = getResources().getDisplayMetrics().heightPixels;
        final float screenAspect = (float) outW / (float) h;
        // screenAspect > aspect => 16/9 > 9/16 height stretching
        if (screenAspect > aspect) {
            final float scale = (float) h / (float) height;
            outW = (int) (scale * width);
        }
        return outW;
    }

    /**
     * Calculates the scaled height for a bitmap of the given size
     */
    private int calculateScaledHeight(final int width, final int height) {
        final float aspect = (float) width / (float) height;
        final int w = getResources().getDisplayMetrics().widthPixels;
        int outH = getResources().getDisplayMetrics().heightPixels;
        final float screenAspect = (float) w / (float) outH;
        // screenAspect > aspect => 16/9 > 9/16 height stretching
        if (screenAspect <= aspect) {
            final float scale = (float) w / (float) width;
            outH = (int) (scale * height);
        }
        return outH;
    }
}
