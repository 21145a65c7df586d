/*
 * Shows a video preview as a cached thumbnail with a load button, then plays the video through a
 * player drawn onto a TextureView once the button is tapped. Tapping sets videoStarted and calls
 * prepareMedia, which plays a cached preview file if one exists or else polls for MP4 conversion
 * and, on a 400 reply, may fall back to streaming the original content. initPlayer runs only when
 * canInitPlayer sees a live surface and videoStarted; the surface callbacks and size callbacks
 * attach the surface and resize the view to fit the screen. videoStarted survives state saves and
 * decides whether the thumbnail and button are shown.
 */
package com.box.androidsdk.preview.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.requests.BoxRequestsFile;
import com.box.androidsdk.content.requests.BoxResponse;
import com.box.androidsdk.content.utils.BoxLogUtils;
import com.box.androidsdk.content.utils.SdkUtils;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.ext.BoxApiPreview;
import com.box.androidsdk.preview.ext.BoxExecutor;
import com.box.androidsdk.preview.ext.BoxPreviewUtils;
import com.box.androidsdk.preview.ext.BoxRequestsPreview;
import com.box.androidsdk.preview.ext.MimeTypeHelper;
import com.box.androidsdk.preview.ext.PreviewController;
import com.box.androidsdk.preview.player.BoxMediaControls;
import com.box.androidsdk.preview.player.BoxPlayer;
import com.box.androidsdk.preview.player.ExtractorRendererBuilder;
import com.box.androidsdk.preview.player.RendererBuilder;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.concurrent.FutureTask;

/**
 * Video preview fragment.
 * This fragment is responsible for preparing the media and passing it to the player.
 */
public class BoxPreviewVideoFragment extends BoxPreviewMediaFragment implements TextureView.SurfaceTextureListener, View.OnClickListener {

    public final static String TAG = BoxPreviewVideoFragment.class.getName();
    /**
     * Bundle key under which videoStarted is saved so a recreated fragment keeps the thumbnail
     * hidden after playback began.
     */
    protected static final String OUT_IS_VIDEO_STARTED = "outIsVideoStarted";


    /**
     * Null after onDestroyView; setPreviewVisible uses that null to skip work.
     */
    private ImageView thumbnailView;
    /**
     * When true, getMediaUri streams the original content instead of the converted MP4 preview;
     * set only by tryContentUriStream.
     */
    private boolean useContentUri = false;
    /**
     * True from the load button tap until releasePlayer; canInitPlayer refuses to build a player
     * while it is false.
     */
    private boolean videoStarted = false;
    /**
     * Last size reported by the player, used by onSurfaceTextureAvailable to keep the aspect
     * ratio.
     */
    private int videoWidth;
    private int videoHeight;

    private ImageButton loadVideoButton;


    public BoxPreviewVideoFragment() {
        super();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio){
        // Size reports are dropped when there is no surface view, so videoWidth and videoHeight
        // keep their old values.
        if (mSurfaceView != null) {
            videoWidth = width;
            videoHeight = height;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getScaledWidth(width, height),
                    getScaledHeight(width, height),
                    Gravity.CENTER);
            mSurfaceView.setLayoutParams(params);
        }
    }

    /**
     * Registers this fragment as the texture listener, so onSurfaceTextureAvailable and
     * onSurfaceTextureDestroyed drive attaching and detaching the player surface.
     */
    private View createSurfaceView(ViewGroup parent, int indexInStack) {

        // Using TextureView instead of SurfaceView since SurfaceView
        // bypasses window compositing
        // IE.  Can't move SurfaceView behind controller / logo overlays

        // TextureView
        TextureView tv = new TextureView(getActivity());
        tv.setSurfaceTextureListener(this);
        View surface = tv;


        parent.addView(surface, indexInStack);
        return surface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.box_previewsdk_video_fragment, container, false);

        initDefaultViews(rootView);

        mMediaControlAnchorView = (ViewGroup) rootView.findViewById(R.id.box_previewsdk_video_container);
        // Index 0 puts the video underneath the thumbnail, button and control overlays added to
        // the same container.
        mSurfaceView = createSurfaceView(mMediaControlAnchorView, 0);

        //create empty thumbnailview.
        thumbnailView = (ImageView) rootView.findViewById(R.id.box_previewsdk_video_image);
        loadVideoButton = (ImageButton) rootView.findViewById(R.id.box_previewsdk_load_video_btn);
        loadVideoButton.setOnClickListener(this);


        // A restored fragment whose video had started hides the thumbnail and button again; the
        // player itself is not rebuilt here.
        if (savedInstanceState != null) {
            videoStarted = savedInstanceState.getBoolean(OUT_IS_VIDEO_STARTED, false);
            if (videoStarted){
                setPreviewVisible(false);
            }
        }
        return mMediaControlAnchorView;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(OUT_IS_VIDEO_STARTED, videoStarted);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onInternetConnectionChanged(boolean isOnline) {
        super.onInternetConnectionChanged(isOnline);
        // Only retries when the user asked for playback but no player exists, such as after a
        // failed start while offline.
        if (videoStarted && mPlayer == null) {
            if (isOnline) {
                initPlayer();
            } else {
                showUnavailable(getResources().getString(R.string.box_previewsdk_please_check_internet_connection));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        thumbnailView = null;
    }

    /**
     * Reads the 1024 key first, which is the key getCacheThumbnailRequest writes, then the 256
     * key; returns false if neither is cached or the bytes do not decode, so the caller can fall
     * back to downloading.
     */
    private boolean loadCachedThumbnail(PreviewStorage storage, BoxItem item, boolean animate) {

        if (item == null) {
            return false;
        }

        InputStream thumbnailInputStream = storage.getCachedThumbnail(getBoxFile(), Integer
                .toString(1024));

        //if we couldn't load the big thumbnail, try the smaller one.
        if (thumbnailInputStream == null) {
            thumbnailInputStream = storage.getCachedThumbnail(getBoxFile(), Integer
                    .toString(256));
        }
        if (thumbnailInputStream != null) {
            Bitmap srcBitmap = BitmapFactory.decodeStream(thumbnailInputStream);
            if (srcBitmap == null) {
                return false;
            }

            int height = srcBitmap.getHeight(), width = srcBitmap.getWidth();
            // Scales the bitmap with the same fit-to-screen rule as the video surface, so the
            // thumbnail and the video occupy the same area.
            Bitmap resized = Bitmap.createScaledBitmap(srcBitmap, getScaledWidth(width, height), getScaledHeight(width, height), true);
            BitmapDrawable ob = new BitmapDrawable(getActivity().getResources(), resized);
            thumbnailView.setImageDrawable(ob);
            if (animate) {
                Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_popup_enter);
                thumbnailView.startAnimation(fadeIn);
            }

            mPreviewLoaded = true;
            // hideError makes the thumbnail and button visible again, so it is skipped once
            // playback started to avoid covering the video.
            if (!videoStarted) {
                hideError();
            }
            hideProgress();
            return true;
        }
        return false;
    }

    @Override
    public void loadContent(BoxExecutor executorService, Collection<FutureTask> futuresToAddTo,
                            PreviewStorage storage) {
        super.loadContent(executorService, futuresToAddTo, storage);
        BoxFile file = getBoxFile();
        if (file == null) {
            return;
        }

        // Only downloads a thumbnail when none is cached; the response comes back through
        // onBoxRequestSuccess, which closes the stream and loads the result.
        if (!loadCachedThumbnail(storage, file, false)) {
            BoxRequestsFile.DownloadThumbnail thumbReq = getCacheThumbnailRequest(getPreviewController(), file);
            checkTasksBeforeExecute(BoxDownload.class, thumbReq);
        }
    }

    /**
     * Creates a download thumbnail request that is pre-configured to the default dimensions for caching.
     * @param controller
     * @param file
     * @return
     */
    public static BoxRequestsFile.DownloadThumbnail getCacheThumbnailRequest(PreviewController controller, BoxFile file){
        if (file == null  || SdkUtils.isBlank(file.getId()) || MimeTypeHelper.isVideoExtension(file.getName())){
            throw new IllegalArgumentException("Invalid item to cache video thumbnail. Must provide a BoxFile with a valid video extension");
        }

        if (controller == null || controller.getSession() == null || controller.getSession().getAuthInfo() == null){
            throw new IllegalArgumentException("A valid BoxSession must be provided to cache video thumbnail");
        }

        OutputStream os = controller.getStorage().createThumbnailOutputStream(file, Integer
                .toString(1024));
        return controller.getApiPreview().getDownloadThumbnailRequest(os, file.getId())
                .setMinWidth(1024)
                .setFormat(BoxRequestsFile.DownloadThumbnail.Format.JPG);

    }

    @Override
    protected void restartDownload(){
        super.restartDownload();
        // After a restart the thumbnail comes back only if playback had not begun.
        setPreviewVisible(!videoStarted);
    }

    @Override
    protected void showUnavailable(String message){
        super.showUnavailable(message);
        // Hiding the thumbnail and button leaves the unavailable message in view.
        setPreviewVisible(false);
    }

    @Override
    protected void hideError(){
        super.hideError();
        setPreviewVisible(true);
    }

    /**
     * Precondition: getBoxFile() is non-null, since its id is used for the poll request.
     */
    protected void prepareMedia() {

        //before we load, check if we have something in our cache that we can pass to the exoplayer.
        BoxFile file = getBoxFile();
        File alreadyCachedFile = getPreviewController().getStorage().getCachedPreviewFile(file, null);
        // A cached preview file means no conversion poll is needed; the player reads it through
        // the storage passed in getBuilder.
        if (alreadyCachedFile != null && alreadyCachedFile.exists()) {
            mPlayer = null;
            initPlayer();
            loadCachedThumbnail(mController.getStorage(), getBoxFile(), true);
            return;
        }


        //use poll for conversion feature here
        BoxRequestsPreview.PollForConversionReady req = getPreviewController().getApiPreview()
                .getPollForConversionReadyRequest(file.getId(), getPreviewExtension());

        // checkTasksBeforeExecute may hand back a response right away; in that case it is routed
        // through onBoxRequestSuccess as if delivered asynchronously.
        BoxResponse response = checkTasksBeforeExecute(BoxDownload.class, req);
        if (response != null){
            onBoxRequestSuccess(response);
        }
    }

    @Override
    protected void onBoxRequestSuccess(BoxResponse response) {
        super.onBoxRequestSuccess(response);

        //close the thumbnail output stream
        if (response.getResult() instanceof BoxDownload && response.getRequest() instanceof BoxRequestsFile.DownloadThumbnail) {
            try {
                ((BoxRequestsFile.DownloadThumbnail) response.getRequest()).getTargetStream().close();
            } catch (IOException e) {
                BoxLogUtils.e(BoxPreviewFragment.TAG, "onBoxRequestSuccess", e);
            }
            loadCachedThumbnail(mController.getStorage(), getBoxFile(), true);
        }
    }

    @Override
    protected void onBoxRequestError(BoxResponse response) {
        // A 400 reply to the conversion poll switches to streaming the original file if
        // tryContentUriStream accepts it; otherwise the normal error handling runs.
        if (response.getRequest() instanceof BoxRequestsPreview.PollForConversionReady &&
            response.getException() instanceof BoxException &&
            ((BoxException)response.getException()).getResponseCode() == 400 && tryContentUriStream()){
            return;
        }

        //just show generic preview icon and retry button
        if (response.getRequest() instanceof BoxRequestsFile.DownloadThumbnail){
            return;
        }

        super.onBoxRequestError(response);
    }

    /**
     * Succeeds only for an extension Android can play natively and while online; on success
     * useContentUri is set before initPlayer so getMediaUri picks the content URL.
     */
    protected boolean tryContentUriStream() {
        String extension = BoxPreviewUtils.getExtension(getBoxFile());
        if (MimeTypeHelper.isAndroidPlayableVideo(extension) && BoxPreviewUtils.isInternetAvailable(getActivity())) {
            useContentUri = true;
            mPlayer = null;
            initPlayer();

            return true;
        }
        return false;
    }

    @Override
    protected Uri getMediaUri() {
        return Uri.parse(useContentUri ? getPreviewController().getApiPreview().getContentUrlNoAccess(getBoxFile().getId())
                : getPreviewController().getApiPreview().getPreviewUrlNoAccess(getBoxFile().getId(), BoxApiPreview.Extensions.MP4));
    }

    @Override
    protected RendererBuilder getBuilder() {
        // Without a controller the builder gets a null cache.
        PreviewStorage cache = getPreviewController() == null? null:getPreviewController().getStorage();
        return new ExtractorRendererBuilder(getBoxSession(),
                new Mp4Extractor(), getBoxFile(), cache);
    }

    @Override
    protected BoxApiPreview.Extensions getPreviewExtension(){
        return BoxApiPreview.Extensions.MP4;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        //still check for existence
        if(mPlayer instanceof BoxPlayer){
            ((BoxPlayer) mPlayer).setSurface(null, true);
        }
        // Returning false tells the TextureView not to release the SurfaceTexture itself after
        // this callback.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // If the texture appears after the player was built, the new surface is attached here;
        // otherwise initPlayer attaches it later.
        if(mPlayer instanceof BoxPlayer){
            ((BoxPlayer) mPlayer).setSurface(new Surface(surfaceTexture), false);


            //calculate a new layout that will scale down  -- need to do this after video size changes.
            float widthHeightRatio = (float) width / videoWidth;
            int scaledHeight = (int) (videoHeight * widthHeightRatio);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, scaledHeight, Gravity.CENTER);
            mSurfaceView.setLayoutParams(params);
        }
    }

    @Override
    protected boolean canInitPlayer(){
        boolean hasSurface = false;
        // Either view type counts as ready only once its surface exists; a TextureView has none
        // until onSurfaceTextureAvailable.
        if(mSurfaceView instanceof TextureView && ((TextureView) mSurfaceView).getSurfaceTexture() != null){
            hasSurface = true;
        }else if(mSurfaceView instanceof SurfaceView && ((SurfaceView) mSurfaceView).getHolder().getSurface() != null){
            hasSurface = true;
        }

        return super.canInitPlayer() && hasSurface && videoStarted;
    }

    @Override
    protected void initPlayer(){
        if(!canInitPlayer()){
            return;
        }
        // Order matters: the surface is attached before super.initPlayer and start, so the first
        // frames have somewhere to render.
        mPlayer = new BoxPlayer(getBoxSession(), getBuilder(),
                getMediaUri(), this);
        if(mSurfaceView instanceof TextureView){
            ((BoxPlayer)mPlayer).setSurface(new Surface(((TextureView) mSurfaceView).getSurfaceTexture()), false);
        }else if(mSurfaceView instanceof SurfaceView){
            ((BoxPlayer)mPlayer).setSurface(((SurfaceView) mSurfaceView).getHolder().getSurface(), false);
        }
        super.initPlayer();
        mPlayer.addMediaListener(new BoxMediaControls.MediaListener() {

            @Override
            public void onMediaStateChanged(BoxMediaControls.BoxMediaState state) {
                // The spinner shows only while preparing; every other state hides it.
                if (BoxMediaControls.BoxMediaState.STATE_PREPARING == state) {
                    showProgress();
                } else {
                    hideProgress();
                }
            }
        });
        mPlayer.start();
    }

    @Override
    public void releasePlayer() {
        // Brings the thumbnail and button back unless an error message is on screen.
        if (!mIsErrorShowing) {
            setPreviewVisible(true);
        }
        // Cleared so a later surface or connection callback cannot restart playback without
        // another tap.
        videoStarted = false;
        super.releasePlayer();
        if (mSurfaceView != null){
            Canvas canvas = new Canvas();
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            mSurfaceView.draw(canvas);
        }
    }

    /**
     * Fits the video inside the screen: when the screen is relatively wider, height fills the
     * screen and width follows the video ratio; otherwise width fills the screen. A 720x1280 video
     * on a 1920x1080 screen gives 720 * (1080 / 1280) = 607.
     */
    private int getScaledWidth(int videoWidth, int videoHeight){
        float videoWidthHeightRatio = (float) videoWidth / (float) videoHeight;

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        float screenWidthHeightRatio = (float) screenWidth / (float) screenHeight;

        int newWidth = screenWidthHeightRatio > videoWidthHeightRatio ?
                (int) (videoWidth * ((float) screenHeight / videoHeight)) : screenWidth;
        return newWidth;
    }

    /**
     * Counterpart of getScaledWidth with the same branch choice: a 1920x1080 video on a 1080x1920
     * screen takes the else branch, giving 1080 * (1080 / 1920) = 607 while width is 1080.
     */
    private int getScaledHeight(int videoWidth, int videoHeight){

        float videoWidthHeightRatio = (float) videoWidth / (float) videoHeight;

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        float screenWidthHeightRatio = (float) screenWidth / (float) screenHeight;

        int newHeight = screenWidthHeightRatio > videoWidthHeightRatio ?
                screenHeight : (int) (videoHeight * ((float) screenWidth / videoWidth));
        return newHeight;
    }

    /**
     * Sets various preview view accordingly.
     * @param isVisible
     */
    private void setPreviewVisible(boolean isVisible){
        // Thumbnail and load button always change together; after onDestroyView this does nothing.
        if (thumbnailView != null){
            thumbnailView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            loadVideoButton.setVisibility(isVisible? View.VISIBLE : View.GONE);

        }
    }

    @Override
    public void onClick(View view) {
        // videoStarted must be set before prepareMedia, because canInitPlayer rejects initPlayer
        // while it is false.
        setPreviewVisible(false);
        videoStarted = true;
        prepareMedia();
    }
}
