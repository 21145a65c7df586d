package com.box.androidsdk.preview.fragments;

import android.view.ViewGroup;
import android.widget.Toast;

import com.box.androidsdk.content.models.BoxObject;
import com.box.androidsdk.content.requests.BoxResponse;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.ext.InspectableBoxFutureTask;
import com.box.androidsdk.preview.player.BoxMediaListener;
import com.box.androidsdk.preview.player.BoxPlayerError;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.concurrent.FutureTask;

/**
 * Base class for video and audio media preview fragments.
 */
public abstract class BoxPreviewMediaFragment extends BoxPreviewDefaultFragment {

    /**
     * Released in onDestroyView so the fragment does not keep a dead view.
     */
    protected ViewGroup mMediaControlAnchorView;
    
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
    public void onTaskCompleted(FutureTask task, Collection<FutureTask> q, PreviewStorage storage) {
        super.onTaskCompleted(task, q, storage);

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
