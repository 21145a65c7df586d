package com.box.androidsdk.preview.player;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.utils.BoxLogUtils;
import com.box.androidsdk.preview.ext.BoxApiPreview;
import com.box.androidsdk.preview.ext.BoxPreviewUtils;
import com.box.androidsdk.preview.ext.MimeTypeHelper;
import com.box.androidsdk.preview.ext.PreviewController;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Plays the preview of a BoxFile (MP4 for video, MP3 for audio) and reports its states and errors
 * to BoxMediaListeners. The player is created on the first start(), so nothing is loaded before the user asks
 * for playback. The cached preview is played when the storage holds one, otherwise the preview is streamed with
 * the session's authorization headers.
 */
public class BoxExoPlayer {

    private static final String TAG = BoxExoPlayer.class.getName();

    private final PreviewController mController;
    private final BoxFile mFile;
    /**
     * Copy-on-write lets listeners be added or removed while a callback loops over them. Each
     * listener is held only once.
     */
    private final Set<BoxMediaListener> mMediaListeners = new CopyOnWriteArraySet<BoxMediaListener>();
    private SimpleExoPlayer mPlayer;
    private PlayerView mPlayerView;
    /**
     * This is null until the first state arrives, so the first state is always reported.
     */
    private BoxMediaListener.MediaState mMediaState;

    private final Player.EventListener mPlayerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            BoxMediaListener.MediaState state;
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    state = BoxMediaListener.MediaState.STATE_BUFFERING;
                    break;
                case Player.STATE_READY:
                    // STATE_READY is split by playWhenReady, so pause() reports STATE_PAUSED even
                    // though the playback state stays READY.
                    state = playWhenReady ? BoxMediaListener.MediaState.STATE_PLAYING : BoxMediaListener.MediaState.STATE_PAUSED;
                    break;
                case Player.STATE_ENDED:
                    state = BoxMediaListener.MediaState.STATE_ENDED;
                    break;
                default:
                    // STATE_IDLE and any other value map to STATE_IDLE.
                    state = BoxMediaListener.MediaState.STATE_IDLE;
                    break;
            }
            // Only changes are reported; asking a buffering player to play changes nothing yet.
            if (state != mMediaState) {
                mMediaState = state;
                for (BoxMediaListener listener : mMediaListeners) {
                    listener.onMediaStateChanged(state);
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            BoxLogUtils.e(TAG, "onPlayerError", error);
            // A source that cannot be loaded while offline is a network error; anything else makes
            // the preview unavailable.
            Context context = mController.getSession().getApplicationContext();
            BoxPlayerError.ErrorType type = error.type == ExoPlaybackException.TYPE_SOURCE
                    && !BoxPreviewUtils.isInternetAvailable(context)
                    ? BoxPlayerError.ErrorType.NETWORK_ERROR : BoxPlayerError.ErrorType.PLAYBACK_ERROR;
            BoxPlayerError playerError = new BoxPlayerError(type);
            for (BoxMediaListener listener : mMediaListeners) {
                listener.onMediaError(playerError);
            }
        }
    };

    private final PlayerControlView.VisibilityListener mControllerVisibilityListener = new PlayerControlView.VisibilityListener() {
        @Override
        public void onVisibilityChange(int visibility) {
            for (BoxMediaListener listener : mMediaListeners) {
                listener.onControllerVisibilityChanged(visibility == View.VISIBLE);
            }
        }
    };

    public BoxExoPlayer(PreviewController controller, BoxFile file) {
        mController = controller;
        mFile = file;
    }

    /**
     * Shows the player in the given view. Calling it again with the same view changes nothing; a previous view is
     * detached.
     *
     * @param playerView the view to show the player in, or null for none
     */
    public void setPlayerView(PlayerView playerView) {
        // The identity check keeps a repeated call with the same view from resetting its listener.
        if (playerView != mPlayerView) {
            if (mPlayerView != null) {
                mPlayerView.setControllerVisibilityListener(null);
                // The player is taken off the old view only if that view still shows ours; another
                // player set on it is left alone.
                if (mPlayerView.getPlayer() == mPlayer) {
                    mPlayerView.setPlayer(null);
                }
            }
            mPlayerView = playerView;
            if (mPlayerView != null) {
                mPlayerView.setControllerVisibilityListener(mControllerVisibilityListener);
            }
        }
        // This also runs when the view is unchanged, so a player created after the view was set is
        // attached. start() relies on this.
        if (mPlayerView != null && mPlayer != null && mPlayerView.getPlayer() != mPlayer) {
            mPlayerView.setPlayer(mPlayer);
        }
    }

    /**
     * Starts or resumes playback. The player is created and prepared on the first call, and prepared again when a
     * previous attempt failed.
     */
    public void start() {
        if (mPlayer == null) {
            // The application context is used, so the player holds no activity.
            mPlayer = ExoPlayerFactory.newSimpleInstance(mController.getSession().getApplicationContext());
            mPlayer.addListener(mPlayerListener);
            // This attaches the new player to a view that was set before the player existed.
            setPlayerView(mPlayerView);
        }
        // IDLE means the player was never prepared or has failed. Preparing builds a fresh source,
        // which checks the cache again.
        if (mPlayer.getPlaybackState() == Player.STATE_IDLE) {
            mPlayer.prepare(buildMediaSource());
        }
        mPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * @return true while playback is asked for and the media has not ended or failed
     */
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.getPlayWhenReady()
                && mPlayer.getPlaybackState() != Player.STATE_IDLE
                && mPlayer.getPlaybackState() != Player.STATE_ENDED;
    }

    /**
     * Releases the player and detaches the view. A later start() creates a new player.
     */
    public void release() {
        if (mPlayerView != null) {
            mPlayerView.setControllerVisibilityListener(null);
            if (mPlayerView.getPlayer() == mPlayer) {
                mPlayerView.setPlayer(null);
            }
            mPlayerView = null;
        }
        if (mPlayer != null) {
            // The listener is removed before release, so no state caused by the release reaches
            // the media listeners.
            mPlayer.removeListener(mPlayerListener);
            mPlayer.release();
            mPlayer = null;
        }
        // Reset so that the first state of a new player is reported even if it equals the last
        // one.
        mMediaState = null;
    }

    public void addMediaListener(BoxMediaListener listener) {
        mMediaListeners.add(listener);
    }

    public void removeMediaListener(BoxMediaListener listener) {
        mMediaListeners.remove(listener);
    }

    private MediaSource buildMediaSource() {
        BoxSession session = mController.getSession();
        Uri uri;
        File cachedFile = mController.getStorage().getCachedPreviewFile(mFile, null);
        // A missing or zero-length cache file is not played; the preview is streamed instead.
        if (cachedFile != null && cachedFile.isFile() && cachedFile.length() > 0) {
            uri = Uri.fromFile(cachedFile);
        } else {
            // The streamed URL is authorized by the headers added below.
            uri = Uri.parse(mController.getApiPreview().getPreviewUrlNoAccess(mFile.getId(), getPreviewExtension()));
        }
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(session.getUserAgent());
        // The headers go only to the HTTP factory. A file URI from the cache is read by
        // DefaultDataSourceFactory's file source without them.
        for (Map.Entry<String, String> header : BoxPreviewUtils.createAuthorizationHeader(session).entrySet()) {
            httpDataSourceFactory.setDefaultRequestProperty(header.getKey(), header.getValue());
        }
        return new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(session.getApplicationContext(), httpDataSourceFactory))
                .createMediaSource(uri);
    }

    private BoxApiPreview.Extensions getPreviewExtension() {
        // Anything not audio by its extension, including an unknown or missing extension, is asked
        // for as MP4.
        return MimeTypeHelper.isAudioExtension(BoxPreviewUtils.getExtension(mFile))
                ? BoxApiPreview.Extensions.MP3 : BoxApiPreview.Extensions.MP4;
    }
}
