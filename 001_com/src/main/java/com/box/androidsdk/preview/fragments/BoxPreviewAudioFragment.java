package com.box.androidsdk.preview.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.requests.BoxResponse;
import com.box.androidsdk.content.utils.SdkUtils;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.ext.BoxApiPreview;
import com.box.androidsdk.preview.ext.BoxAudioFile;
import com.box.androidsdk.preview.ext.BoxExecutor;
import com.box.androidsdk.preview.ext.BoxPreviewUtils;
import com.box.androidsdk.preview.ext.BoxRequestsPreview;
import com.box.androidsdk.preview.ext.InspectableBoxFutureTask;
import com.box.androidsdk.preview.ext.MimeTypeHelper;
import com.box.androidsdk.preview.ext.PreviewController;
import com.box.androidsdk.preview.messages.BoxPreviewMessage;
import com.box.androidsdk.preview.player.BoxMediaControls;
import com.box.androidsdk.preview.player.BoxMediaListener;
import com.box.androidsdk.preview.player.ExtractorRendererBuilder;
import com.box.androidsdk.preview.player.RendererBuilder;
import com.box.androidsdk.preview.player.ServicePlayer;
import com.box.androidsdk.preview.services.MediaPlayerService;
import com.box.androidsdk.preview.ui.BoxTransferProgressBar;
import com.google.android.exoplayer.extractor.mp3.Mp3Extractor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.FutureTask;

/**
 * Fragment to handle displaying audio files
 */
public class BoxPreviewAudioFragment extends BoxPreviewMediaFragment {

    private Context appContext;
    public static final String METADATA_ID3_TAG = "id3";
    /**
     * Shared by all instances and filled once in the static block.
     */
    private static final ArrayList<Integer> visibleViewIds = new ArrayList<Integer>();

    private MediaPlayerService mediaService;
    private boolean serviceBound = false;
    private ImageView coverArtView;
    private ImageView defaultCoverArtView;
    private BoxTransferProgressBar transferProgressBar;

    static {
        visibleViewIds.add(R.id.error_message);
    }

    /**
     * Binds through the application context, not this fragment's context. Unbinding must use the
     * same context, kept in appContext.
     */
    protected void doBindService() {
        appContext = getContext().getApplicationContext();
        Intent intent = new Intent(getContext(), MediaPlayerService.class);
        appContext.bindService(intent, mediaServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Guarded by serviceBound so calls from onDestroy and onServiceConnected unbind at most once.
     */
    protected void doUnbindService() {
        if(serviceBound) {
            mediaService.setAudioFragmentBound(false);
            appContext.unbindService(mediaServiceConnection);
            serviceBound = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doBindService();
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        // The listener is removed before unbinding so the service stops calling into this
        // fragment's controller.
        if (mediaService != null && mController != null) {
            mediaService.removeMediaListener(mController.getMediaListener());
        }
        doUnbindService();
        super.onDestroy();
    }

    @Override
    public void setPreviewController(BoxPreviewFragment.BoxPreviewController controller) {
        super.setPreviewController(controller);
        // Reaches the service at once if it is already bound. Otherwise nothing happens until
        // initPlayer runs after connection.
        setServicePreviewControllers();
    }

    public void setServicePreviewControllers() {
        // Does nothing until both the service is bound and a controller is set.
        if (mediaService != null) {
            if (getPreviewController() != null) {
                BoxPreviewFragment.BoxPreviewController browseController =  getPreviewController();
                PreviewController previewController = browseController.getPreviewController();
                mediaService.setAudioFilesListController(browseController);
                mediaService.setAudioPreviewController(previewController);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root's layout params from XML are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.box_previewsdk_audio_fragment, null);
        initDefaultViews(view);
        coverArtView = (ImageView) view.findViewById(R.id.box_previewsdk_cover_art);
        defaultCoverArtView = (ImageView) view.findViewById(R.id.box_previewsdk_default_cover_art);
        mMediaControlAnchorView = (ViewGroup) view.findViewById(R.id.box_previewsdk_audio_root);
        transferProgressBar = (BoxTransferProgressBar) view.findViewById(R.id.box_previewsdk_audio_progress_bar);
        return view;
    }

    @Override
    protected BoxTransferProgressBar getProgressBar() {
        return transferProgressBar;
    }

    @Override
    protected ArrayList<Integer> getVisibleViews() {
        return visibleViewIds;
    }

    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter filter = super.getIntentFilter();
        // This extra action lets handleMessage start polling for conversion.
        filter.addAction("com.box.androidsdk.preview.PREVIEW_NOT_AVAILABLE");
        return filter;
    }

    @Override
    protected RendererBuilder getBuilder() {
        // Storage is null when no controller is set yet.
        PreviewStorage storage = getPreviewController() == null ? null : getPreviewController().getStorage();
        return new ExtractorRendererBuilder(getBoxSession(), new Mp3Extractor(), getBoxFile(), storage);
    }

    /**
     * Init the player backed by the media service.
     */
    @Override
    protected void initPlayer() {
        if (!canInitPlayer()) {
            // When the player cannot be initialized, an existing one only has its listeners
            // replaced with the current controller's listener.
            if (mPlayer != null) {
                mPlayer.clearMediaListeners();
                mPlayer.addMediaListener(mController.getMediaListener());
            }
            return;
        }
        // Without a bound service nothing happens here.
        if (mediaService != null) {
            setServicePreviewControllers();
            mPlayer = new ServicePlayer(mediaService, getBoxFile(), getBoxSession(), getBuilder(), getMediaUri(), this);
            super.initPlayer();
        }
        // else it will be invoked by onServiceConnected
    }

    @Override
    protected BoxApiPreview.Extensions getPreviewExtension() {
        return BoxApiPreview.Extensions.MP3;
    }

    /**
     * @return the controls of the service's player, or null until initPlayer has created them
     */
    public BoxMediaControls getMediaControls() {
        return mPlayer;
    }

    /**
     * Audio plays through the media service, which reports its states as
     * BoxMediaControls.BoxMediaState to the controller's media listener, so there is nothing to do
     * here.
     */
    @Override
    protected void mediaStateChanged(BoxMediaListener.MediaState state) {
    }

    /**
     * By default we only support playing audio files that are returned to us in mp3 format
     * If there is an error playing the file, this displays network unavailable when offline,
     * otherwise preview unavailable. Subclasses who want to override this behavior can
     * implement their specific error handling.
     */
    @Override
    public void onErrorOccurred(Exception e) {
        if (!BoxPreviewUtils.isInternetAvailable(getActivity().getApplicationContext())) {
            showNetworkUnavailable();
        } else {
            showUnavailable(getResources().getString(R.string.preview_unavailable));
        }
        super.onErrorOccurred(e);
    }

    /**
     * Handle the message to fetch the metadata for a generated preview
     * @param message the received message.
     */
    @Override
    protected void handleMessage(BoxPreviewMessage message) {
        super.handleMessage(message);
        // if the message is for the file for this fragment and the action is preview not available then poll for the file.
        if (message.getId().equals(getBoxFile().getId()) && message.getAction().equals("com.box.androidsdk.preview.PREVIEW_NOT_AVAILABLE") && getPreviewController() != null) {
            // The poll result arrives in onBoxRequestSuccess, which then queues the ID3 metadata
            // request.
            BoxRequestsPreview.PollForConversionReady request = getPreviewController().getApiPreview().getPollForConversionReadyRequest(getBoxFile().getId(), getPreviewExtension());
            checkTasksBeforeExecute(BoxDownload.class, request);
        }
    }

    @Override
    protected void notifyFragmentLoaded() {
        // With no player yet, initPlayer runs instead, and super.notifyFragmentLoaded is not
        // called on this pass.
        if (mController == null) {
            return;
        } else if (mPlayer == null) {
            initPlayer();
            return;
        }
        else {
            super.notifyFragmentLoaded();
        }
    }

    @Override
    protected void onBoxRequestSuccess(BoxResponse response) {
        super.onBoxRequestSuccess(response);

        // This is a two-step chain: conversion ready queues the ID3 request, and ID3 success shows
        // the cover art with animation.
        if (response.getRequest() instanceof BoxRequestsPreview.PollForConversionReady) {
            tryAddAudioId3MetadataRequest();
        } else if (response.getRequest() instanceof BoxRequestsPreview.GetAudioID3Metadata) {
            BoxRequestsPreview.GetAudioID3Metadata request = (BoxRequestsPreview.GetAudioID3Metadata) response.getRequest();
            showCachedCoverArt(request.getFile(), true);
        }
    }

    @Override
    protected void onBoxRequestError(BoxResponse response) {
        // ID3 failures stay out of the generic error handling, so a missing cover only leaves the
        // default art in place.
        if (response.getRequest() instanceof BoxRequestsPreview.GetAudioID3Metadata) {
            // no failure cases here
            return;
        }
        super.onBoxRequestError(response);
    }

    /**
     * Load the content and init the player if possible.
     *
     * @param executor the executor to use for making requests.
     * @param toExecute the tasks to execute.
     * @param storage the local storage class for this fragment.
     */
    @Override
    public void loadContent(BoxExecutor executor, Collection<FutureTask> toExecute, PreviewStorage storage) {
        super.loadContent(executor, toExecute, storage);
        updateLoadingStatus();
        // initPlayer returns early until the service connects. onServiceConnected then calls it
        // again.
        initPlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // showCachedCoverArt checks coverArtView for null before it touches the views.
        coverArtView = null;
        defaultCoverArtView = null;
    }

    /**
     * Executes a request to get the id3 metadata from the file.
     *
     */
    protected void tryAddAudioId3MetadataRequest() {
        // Uses mController and the preview controller without null checks, so both must be set
        // before this runs.
        BoxRequestsPreview.GetAudioID3Metadata request = getPreviewController().getApiPreview().getAudioID3MetadataRequest(getMediaUri().toString(), getBoxSession(), getBoxFile(), mController.getStorage());
        final InspectableBoxFutureTask<BoxAudioFile> cacheTask = new InspectableBoxFutureTask<BoxAudioFile>(BoxAudioFile.class, request);
        cacheTask.setHasProgress(false);
        checkTasksBeforeExecute(cacheTask);
    }

    /**
     * Attempt to retrieve the cached cover art, if not there, return false so the cover download can kick off
     */
    private boolean showCachedCoverArt(BoxFile boxFile, boolean showAnimation) {
        if (mController == null) {
            return false;
        }

        // If the metadata is cached the use it to pull out the cover art cached locally.
        BoxAudioFile audioFile = (BoxAudioFile) mController.getStorage().getMetadata(boxFile, BoxPreviewAudioFragment.METADATA_ID3_TAG);
        if (audioFile != null) {
            // The cover art is read from the storage's thumbnail cache.
            final InputStream copyStream = mController.getStorage().getCachedThumbnail(getBoxFile());
            if (coverArtView != null && copyStream != null) {
                Bitmap bm = BitmapFactory.decodeStream(copyStream);
                coverArtView.setImageBitmap(bm);

                if (showAnimation) {
                    // The default art is hidden only after the pop-in ends, so the slot is never
                    // empty during the animation.
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_popup_enter);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override public void onAnimationStart(Animation animation) { }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            defaultCoverArtView.setVisibility(View.GONE);
                        }
                        @Override public void onAnimationRepeat(Animation animation) { }
                    });

                    coverArtView.startAnimation(animation);
                } else {
                    defaultCoverArtView.setVisibility(View.GONE);
                }
            }
            // Returns true whenever metadata is cached, even if no image was shown, so no new
            // metadata request is issued.
            return true;
        }
        return false;
    }

    public ServiceConnection mediaServiceConnection = new ServiceConnection() {
        // Called when the connection with the service is established
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Works only for this in-process service, whose binder is a serviceBinder.
            MediaPlayerService.serviceBinder binder = (MediaPlayerService.serviceBinder) service;
            mediaService = binder.getService();
            serviceBound = true;
            mediaService.setAudioFragmentBound(true);
            // If the fragment is not visible when the connection arrives, the binding is dropped
            // at once. mediaService stays set, so the calls below still reach the service.
            if (!isVisible()) {
                doUnbindService();
            }
            initPlayer();
            // if cover art is not cached, request it
            if (!showCachedCoverArt(getBoxFile(), false)) {
                mediaService.tryGetMetadataRequest(getBoxFile(), getPosition());
            }
        }

        // Called when the connection with the service disconnects unexpectedly
        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing mPlayer makes initPlayer and notifyFragmentLoaded build a new ServicePlayer
            // after a later connection.
            serviceBound = false;
            mediaService = null;
            mPlayer = null;
        }
    };

    /**
     * @param controller PreviewController instance
     * @param file       BoxFile is the file to cache the audio metadata
     */
    public static FutureTask getCacheID3TagsTask(PreviewController controller, BoxFile file) {
        // Null files and blank ids are rejected before any request is built.
        if (file == null || SdkUtils.isBlank(file.getId()) || MimeTypeHelper.isAudioExtension(file.getName())) {
            throw new IllegalArgumentException("Invalid item to cache audio metadata. Must provide a BoxFile with a valid audio extension");
        }
        // A session with auth info is required before any request is built.
        if (controller == null || controller.getSession() == null || controller.getSession().getAuthInfo() == null) {
            throw new IllegalArgumentException("A valid BoxSession must be provided to cache audio metadata");
        }
        // The request targets the file's MP3 rendition, the same extension getPreviewExtension
        // returns.
        String downloadUrl = controller.getApiPreview().getPreviewUrl(file.getId(), BoxApiPreview.Extensions.MP3);
        BoxRequestsPreview.GetAudioID3Metadata audioID3Metadata = controller.getApiPreview().getAudioID3MetadataRequest(downloadUrl, controller.getSession(), file, controller.getStorage());
        return audioID3Metadata.toTask();
    }
}
