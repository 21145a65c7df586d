package com.box.androidsdk.preview.fragments;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Toast;

import com.box.androidsdk.content.models.BoxObject;
import com.box.androidsdk.content.requests.BoxResponse;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.ext.BoxApiPreview;
import com.box.androidsdk.preview.ext.BoxPreviewUtils;
import com.box.androidsdk.preview.ext.InspectableBoxFutureTask;
import com.box.androidsdk.preview.ext.MimeTypeHelper;
import com.box.androidsdk.preview.player.BoxMediaControls;
import com.box.androidsdk.preview.player.BoxMediaListener;
import com.box.androidsdk.preview.player.BoxPlayer;
import com.box.androidsdk.preview.player.BoxPlayerError;
import com.box.androidsdk.preview.player.ExtractorRendererBuilder;
import com.box.androidsdk.preview.player.RendererBuilder;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.concurrent.FutureTask;

/**
 * Base class for video and audio media preview fragments.
 */
public abstract class BoxPreviewMediaFragment extends BoxPreviewDefaultFragment implements BoxPlayer.Listener {

    /**
     * Released in onDestroyView so the fragment does not keep a dead view.
     */
    protected ViewGroup mMediaControlAnchorView;

    /**
     * The controls of the player that subclasses playing through BoxMediaControls create in
     * initPlayer; null until then and after releasePlayer.
     */
    protected BoxMediaControls mPlayer;
    
    /**
     * The loading indicator is refreshed whenever tasks may have changed: on controller set, task
     * completion and task submission.
     */
    @Override
    public void setPreviewController(BoxPreviewController controller) {
        super.setPreviewController(controller);

        updateLoadingStatus();
    }

    @Override
    public void onTaskCompleted(FutureTask task, Collection<FutureTask> tasks, PreviewStorage storage) {
        super.onTaskCompleted(task, tasks, storage);

        updateLoadingStatus();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMediaControlAnchorView = null;
    }

    @Override
    protected void notifyFragmentLoaded() {
        // While an error is shown, the loaded notification is suppressed.
        if (mIsErrorShowing) {
            return;
        }
        super.notifyFragmentLoaded();
    }

    /**
     * A page swiped away drops its player, so the page shown again creates one for its own file.
     */
    @Override
    protected void notifyFragmentUnloaded() {
        releasePlayer();
        super.notifyFragmentUnloaded();
    }

    @Override
    public <E extends BoxObject> BoxResponse<E> checkTasksBeforeExecute(InspectableBoxFutureTask task) {
        BoxResponse<E> ret = super.checkTasksBeforeExecute(task);

        updateLoadingStatus();

        return ret;
    }

    protected void updateLoadingStatus() {
        if (isContentLoading()) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    protected abstract void mediaStateChanged(BoxMediaListener.MediaState state);

    /**
     * A player is created only for the page the user sees, once the controller is set, and only
     * when none exists yet.
     */
    protected boolean canInitPlayer() {
        return mController != null && mPlayer == null && getUserVisibleHint();
    }

    /**
     * Subclasses create mPlayer and then call this, which registers the controller's media
     * listener with it and reports the fragment as loaded.
     */
    protected void initPlayer() {
        if (mPlayer == null || mController == null) {
            return;
        }
        BoxMediaControls.MediaListener mediaListener = mController.getMediaListener();
        if (mediaListener != null) {
            mPlayer.addMediaListener(mediaListener);
        }
        notifyFragmentLoaded();
    }

    /**
     * Detaches the controller's media listener from the player and drops it. A BoxPlayer is
     * released; other controls, such as a service's, keep playing.
     */
    public void releasePlayer() {
        if (mPlayer == null) {
            return;
        }
        BoxMediaControls.MediaListener mediaListener = mController == null ? null : mController.getMediaListener();
        if (mediaListener != null) {
            mPlayer.removeMediaListener(mediaListener);
        }
        if (mPlayer instanceof BoxPlayer) {
            ((BoxPlayer) mPlayer).release();
        }
        mPlayer = null;
    }

    /**
     * The preview of the file in the extension of getPreviewExtension().
     */
    protected Uri getMediaUri() {
        return Uri.parse(getPreviewController().getApiPreview().getPreviewUrlNoAccess(getBoxFile().getId(), getPreviewExtension()));
    }

    /**
     * Builds the renderers for getMediaUri(), with the extractor of getPreviewExtension().
     */
    protected RendererBuilder getBuilder() {
        PreviewStorage storage = getPreviewController() == null ? null : getPreviewController().getStorage();
        Extractor extractor = getPreviewExtension() == BoxApiPreview.Extensions.MP3 ? new Mp3Extractor() : new Mp4Extractor();
        return new ExtractorRendererBuilder(getBoxSession(), extractor, getBoxFile(), storage);
    }

    /**
     * MP3 for audio files, MP4 for everything else.
     */
    protected BoxApiPreview.Extensions getPreviewExtension() {
        return MimeTypeHelper.isAudioExtension(BoxPreviewUtils.getExtension(getBoxFile()))
                ? BoxApiPreview.Extensions.MP3 : BoxApiPreview.Extensions.MP4;
    }

    /**
     * Hides the progress and reports the error to the fragment listener. Subclasses show their
     * error views first.
     */
    @Override
    public void onErrorOccurred(Exception e) {
        hideProgress();
        if (mController != null) {
            BoxPreviewFragment.Listener listener = mController.getFragmentListener();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * Audio has no video size; a fragment that shows video lays out its surface here.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
    }

    /**
     * Listener that forwards player events to the fragment.
     */
    static class BoxPlayerListener implements BoxMediaListener {

        /**
         * A weak reference, so the player does not keep a destroyed fragment alive.
         */
        private final WeakReference<BoxPreviewMediaFragment> fragmentRef;
        BoxPlayerError lastError;

        BoxPlayerListener(BoxPreviewMediaFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onMediaError(BoxPlayerError error) {
            lastError = error;
            BoxPreviewMediaFragment fragment = fragmentRef.get();
            // Resources and context are needed below, which requires the fragment to be attached.
            if (fragment != null && fragment.isAdded()) {
                fragment.hideProgress();
                // A network error shows only a toast and leaves the view as it is; any other error
                // replaces the view with the unavailable state.
                if ( error.getType() == BoxPlayerError.ErrorType.NETWORK_ERROR) {
                    final String noInternet = fragment.getResources().getString(R.string.box_previewsdk_please_check_internet_connection);
                    Toast.makeText(fragment.getContext().getApplicationContext(), noInternet, Toast.LENGTH_LONG).show();
                } else {
                    final String unavailable = fragment.getResources().getString(R.string.preview_unavailable);
                    fragment.showUnavailable( unavailable);
                }

            }
        }

        @Override
        public void onControllerVisibilityChanged(boolean isVisible) {

            BoxPreviewMediaFragment fragment = fragmentRef.get();
            if (fragment != null) {
                BoxPreviewFragment.Listener controllerListener = fragment.mController.getFragmentListener();
                if (controllerListener != null) {
                    controllerListener.onFragmentTapped();
                }
            }
        }

        @Override
        public void onMediaStateChanged(MediaState mediaState) {
            BoxPreviewMediaFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // The spinner is shown only while buffering; any other state hides it.
                if (mediaState == MediaState.STATE_BUFFERING) {
                    fragment.showProgress();
                } else {
                    fragment.hideProgress();
                }
                fragment.mediaStateChanged(mediaState);
            }
        }

        public BoxPlayerError getLastError() {
            return lastError;
        }
    }
}
