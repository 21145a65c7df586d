/*
 * Shows an image preview of a Box file from the local preview cache and downloads a better image
 * when only a thumbnail or nothing is cached. loadContent and every successful preview or
 * thumbnail download call displayFromCache. It decodes the best cached image off the main thread,
 * shows it through setPreviewImage, and queues downloads for whatever is still missing. Downloads
 * write into the same storage that displayFromCache reads, so each finished download leads to a
 * new cache read. The mPreviewLoaded and mThumbnailLoaded flags and the shared requestTimeout
 * decide which images are shown, which requests are made and how errors are reported.
 */
package com.box.androidsdk.preview.fragments;

import android.app.Application;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import android.support.annotation.Nullable;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.requests.BoxRequestsFile;
import com.box.androidsdk.content.requests.BoxResponse;
import com.box.androidsdk.content.utils.BoxLogUtils;
import com.box.androidsdk.content.utils.SdkUtils;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.ext.BoxExecutor;
import com.box.androidsdk.preview.ext.BoxPreviewUtils;
import com.box.androidsdk.preview.ext.BoxRequestsPreview;
import com.box.androidsdk.preview.ext.InspectableBoxFutureTask;
import com.box.androidsdk.preview.ext.MimeTypeHelper;
import com.box.androidsdk.preview.ext.PreviewController;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Collection;
import java.util.concurrent.FutureTask;

import uk.co.senab.photoview.PhotoViewAttacher;

public class BoxPreviewImageFragment extends BoxPreviewDefaultFragment {

    /**
     * Result of one cache read. A null drawable leaves both flags false, which makes onPostExecute
     * request both images; a non-null drawable sets exactly one of them, for example hasThumbnail
     * true gives hasPreview false.
     */
    public class ConvertedImageHolder {
        protected boolean hasThumbnail;
        protected boolean hasPreview;
        protected BitmapDrawable drawable;

        public ConvertedImageHolder(BitmapDrawable drawable, boolean hasThumbnail) {
            this.drawable = drawable;
            if (drawable != null) {
                this.hasThumbnail = hasThumbnail;
                this.hasPreview = !hasThumbnail;
            }
        }
    }

    ImageView imageView;
    PhotoViewAttacher photoViewAttacher;

    int screenPixels;
    public static final String PREVIEW_TAG = "preview";
    public static final String THUMBNAIL_TAG = "thumbnail";
    public static final int THUMBNAIL_MIN_WIDTH = 256;
    public static final int PREVIEW_MIN_WIDTH = 1024;
    public static final int MAX_TIMEOUT = 90000;
    /**
     * Shared by all later requests: each socket timeout doubles it, so retries go 4000, 8000,
     * 16000, 32000, 64000 and 128000 ms, and the last doubling happens from 64000 because that is
     * still below MAX_TIMEOUT.
     */
    int requestTimeout = 2000;  // start with 2 seconds

    /**
     * Kept so that onDestroy can cancel a cache read that is still running.
     */
    AsyncTask<Void,Void,ConvertedImageHolder> cacheTask;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.box_previewsdk_image_fragment, container, false);
        initDefaultViews(rootView);
        imageView = (ImageView) rootView.findViewById(R.id.preview_image);
        photoViewAttacher = new PhotoViewAttacher(imageView);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Total pixel count of the display, for example 1080 x 1920 gives 2,073,600.
        screenPixels = (displayMetrics.heightPixels * displayMetrics.widthPixels);
        return rootView;
    }

    @Override
    public void onDestroy() {
        (new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void[] objects) {
                photoViewAttacher.cleanup();
                return null;
            }
        }).execute();
        if (cacheTask != null) {
            // cancel(true) interrupts the read, and AsyncTask then skips onPostExecute, so no
            // image or request is posted for a destroyed fragment.
            cacheTask.cancel(true);
        }
        super.onDestroy();
    }
    
    @Override
    protected void onBoxRequestSuccess(final BoxResponse response) {
                // Only downloads from the preview or thumbnail requests lead to a cache read; the
                // fresh file is taken from storage and not from the response.
                if (response.getResult() instanceof BoxDownload) {
                if (response.getRequest() instanceof BoxRequestsPreview.DownloadPreview
                        || response.getRequest() instanceof BoxRequestsFile.DownloadThumbnail){
                    displayFromCache(mController.getStorage(), getBoxFile());
                }
            }
        }


    @Override
    protected void onBoxRequestError(BoxResponse response) {
        if (response == null) {
            return;
        }
        // A socket timeout is retried with the same request and a doubled timeout until the limit
        // is passed. After that it falls through to the normal error handling below.
        if (response.getException() instanceof BoxException
                && response.getException().getCause() instanceof SocketTimeoutException
                && requestTimeout < MAX_TIMEOUT) {
            requestTimeout *= 2;
            checkTasksBeforeExecute(BoxDownload.class, response.getRequest().setTimeOut(requestTimeout));
            return;
        }

        if (response.getRequest() instanceof BoxRequestsPreview.DownloadPreview || response.getRequest() instanceof BoxRequestsFile.DownloadThumbnail) {

            // Once an image is on screen, a failed download only shows a toast and keeps that
            // image. The full error view from super is used only when nothing has been shown yet.
            if (mThumbnailLoaded || mPreviewLoaded) {
                // Check for connectivity and inform user
                if (!BoxPreviewUtils.isInternetAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.box_previewsdk_please_check_internet_connection, Toast.LENGTH_LONG).show();
                    return;
                }
                
                if (response != null) {
                    if (response.getException() instanceof BoxException) {
                        BoxException ex = (BoxException)response.getException();
                        switch(ex.getResponseCode()) {
                        case 403:
                            Toast.makeText(getActivity(), R.string.preview_unauthorized, Toast.LENGTH_LONG).show();
                            break;
                        default:
                            Toast.makeText(getActivity(), R.string.preview_unavailable, Toast.LENGTH_LONG).show();
                            break;
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.preview_unavailable, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                super.onBoxRequestError(response);
            }
        }
    }

    /**
     * Both the name and the SHA-1 must be present, because storage finds cached files by the file.
     * A blank value returns without reading anything or queuing any request.
     */
    protected void displayFromCache(final PreviewStorage storage, final BoxFile boxFile) {
        if (SdkUtils.isBlank(boxFile.getName()) || SdkUtils.isBlank(boxFile.getSha1())) {
            return;
        }

        cacheTask = new AsyncTask<Void,Void,ConvertedImageHolder>(){
            @Override
            protected ConvertedImageHolder doInBackground(Void... params) {
                // When the activity is gone, application is null. The resulting
                // NullPointerException is caught below and gives an empty holder.
                Application application = getActivity() == null? null :getActivity().getApplication();

                try {
                    // A full preview is used only if its cached file exists and is not empty. It
                    // is scaled before decoding, while thumbnails are decoded as they are.
                    if (storage.getCachedPreviewFile(boxFile, null) != null && storage.getCachedPreviewFile(boxFile, null).length() > 0 ) {
                        byte[] data = BoxPreviewUtils.toByteArray(storage.getCachedPreview(boxFile));
                        data = BoxPreviewUtils.scaleBitmapBytes(getContext(), data);
                        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                        return new ConvertedImageHolder(new BitmapDrawable(application.getResources(),
                                bm), false);
                    } else {
                        InputStream iStream = null;
                        
                        // The thumbnail stored under the "256" key, which getCacheThumbnailRequest
                        // writes, is tried first. The default thumbnail is the fallback.
                        if (storage.isThumbnailFilePresent(boxFile, Integer.toString(THUMBNAIL_MIN_WIDTH))) {
                            iStream = storage.getCachedThumbnail(boxFile, Integer.toString(THUMBNAIL_MIN_WIDTH));
                        } else if (storage.isThumbnailFilePresent(boxFile,null)){
                            iStream = storage.getCachedThumbnail(boxFile);
                        }

                        if (iStream != null) {
                            byte[] data = BoxPreviewUtils.toByteArray(iStream);
                            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                            return new ConvertedImageHolder(new BitmapDrawable(application.getResources(),
                                    bm), true);
                        }
                    }
                } catch (IOException e) {
                    BoxLogUtils.e(BoxPreviewImageFragment.class.getSimpleName(), "displayFromCache", e);
                } catch (NullPointerException e) {
                    BoxLogUtils.e(BoxPreviewImageFragment.class.getSimpleName(), "displayFromCache", e);
                }
                // Any IO or null failure, or an empty cache, ends here with no drawable, so
                // onPostExecute requests both the thumbnail and the preview.
                return new ConvertedImageHolder(null, false);
            }
            protected void onPostExecute(ConvertedImageHolder result) {
                if (result == null) {
                    return;
                }

                if (result.drawable != null) {
                    // A holder without a preview is passed as a thumbnail, so setPreviewImage
                    // keeps the progress state consistent with what is shown.
                    setPreviewImage(result.drawable, !result.hasPreview);
                }

                // request thumbnail and preview only while no full preview is cached or loaded
                if (!result.hasPreview) {
                    if (!mPreviewLoaded) {
                        if (getBoxSession() == null) {
                            return;
                        }

                        // The thumbnail is requested only when none was read, but the preview is
                        // requested on every pass until one is cached or loaded. Both use the
                        // current requestTimeout, so they also wait longer after earlier timeouts.
                        if (!result.hasThumbnail){
                            BoxRequestsFile.DownloadThumbnail thumbnailRequest = getCacheThumbnailRequest(getPreviewController(), getBoxFile()).
                                    setTimeOut(requestTimeout);
                            InspectableBoxFutureTask<BoxDownload> thumbnailTask = new InspectableBoxFutureTask<BoxDownload>(BoxDownload.class, thumbnailRequest);
                            thumbnailTask.setTag(THUMBNAIL_TAG);
                            checkTasksBeforeExecute(thumbnailTask);
                        }
                        BoxRequestsFile.DownloadThumbnail previewRequest = getCachePreviewRequest(getPreviewController(), getBoxFile());
                        previewRequest.setTimeOut(requestTimeout);
                        InspectableBoxFutureTask<BoxDownload> previewTask = new InspectableBoxFutureTask<BoxDownload>(BoxDownload.class, previewRequest);
                        previewTask.setTag(PREVIEW_TAG);
                        checkTasksBeforeExecute(previewTask);
                    }
                }
            }
        };

        cacheTask.execute();
    }

    @Override
    public void loadContent(BoxExecutor workQueue, Collection<FutureTask> taskQueue, PreviewStorage storage) {
        super.loadContent(workQueue, taskQueue, storage);
        displayFromCache(storage, getBoxFile());
    }

    /**
     * Builds a request that writes a JPG at least PREVIEW_MIN_WIDTH pixels wide into the storage's
     * preview output stream. displayFromCache reads that same stream back as the cached preview.
     * All checks throw IllegalArgumentException before the output stream is created.
     */
    public static BoxRequestsFile.DownloadThumbnail getCachePreviewRequest(PreviewController controller, BoxFile file) {
        if (file == null || !(file instanceof BoxFile)
                || SdkUtils.isBlank(file.getId()) || MimeTypeHelper.isImageExtension(file.getName())) {
            throw new IllegalArgumentException("Invalid item to cache image preview. Must provide a BoxFile with a valid image extension");
        }
        if (controller == null || controller.getSession() == null || controller.getSession().getAuthInfo() == null) {
            throw new IllegalArgumentException("A valid BoxSession must be provided to cache image preview");
        }

        return controller.getApiPreview()
                .getDownloadThumbnailRequest(controller.getStorage().createPreviewOutputStream(file), file.getId())
                .setMinSize(BoxPreviewImageFragment.PREVIEW_MIN_WIDTH)
                .setFormat(BoxRequestsFile.DownloadThumbnail.Format.JPG);
    }
    
    /**
     * Like getCachePreviewRequest, but the output stream is keyed by THUMBNAIL_MIN_WIDTH as a
     * string. That is the key displayFromCache looks up first, so a downloaded thumbnail is found
     * on the next read.
     */
    public static BoxRequestsFile.DownloadThumbnail getCacheThumbnailRequest(final PreviewController controller, BoxFile file) {
        if (file == null || SdkUtils.isBlank(file.getId()) || MimeTypeHelper.isImageExtension(file.getName())) {
            throw new IllegalArgumentException("Invalid item to cache image thumbnail. Must provide a BoxFile with a valid image extension");
        }
        if (controller == null || controller.getSession() == null || controller.getSession().getAuthInfo() == null) {
            throw new IllegalArgumentException("A valid BoxSession must be provided to cache image thumbnail");
        }
        return controller.getApiPreview()
                .getDownloadThumbnailRequest(controller.getStorage().createThumbnailOutputStream(file, Integer.toString(BoxPreviewImageFragment.THUMBNAIL_MIN_WIDTH)), file.getId())
                .setMinSize(BoxPreviewImageFragment.THUMBNAIL_MIN_WIDTH)
                .setFormat(BoxRequestsFile.DownloadThumbnail.Format.JPG);
    }
    
    @Override
    protected void restartDownload() {
        super.restartDownload();
        // imageView is null until onCreateView has run, so a restart before that only restarts the
        // download.
        if (imageView != null) {
            this.hideError();
            imageView.setVisibility(View.VISIBLE);
            photoViewAttacher.update();
        }
    }

    @Override
    protected void showUnavailable(final String errorMsg) {
        super.showUnavailable(errorMsg);
        if (imageView != null) {
            // INVISIBLE keeps the image's layout space while the error is shown. update() keeps
            // the zoom state in step with the view.
            imageView.setVisibility(View.INVISIBLE);
            photoViewAttacher.update();
        }
    }

    public void setPreviewImage(final BitmapDrawable drawable, final boolean isThumbnail) {

        if (getActivity() == null) {
            return;
        }
        // a thumbnail is shown only until the full preview has been loaded
        if (isThumbnail && !mPreviewLoaded) {
            this.hideError();
            imageView.setImageDrawable(drawable);
            imageView.setVisibility(View.VISIBLE);
            photoViewAttacher.update();
            mThumbnailLoaded = true;
        } else {

            // BitmapFactory returns null for bytes it cannot decode, so a failed decode ends in
            // the unavailable state instead of an empty image.
            if (drawable.getBitmap() == null) {
                showUnavailable("");
            } else {
                imageView.setImageDrawable(drawable);
                imageView.setVisibility(View.VISIBLE);
            }
            this.hideError();
            photoViewAttacher.update();
            // The preview is marked loaded even after a failed decode, which stops onPostExecute
            // from requesting it again.
            mPreviewLoaded = true;
        }
        this.hideProgress();

        // The tap listener is set again on each image, and taps are forwarded to the controller's
        // fragment listener when it has one.
        photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View v, float x, float y) {
                com.box.androidsdk.preview.fragments.BoxPreviewFragment.Listener controllerListener = mController.getFragmentListener();
                if (controllerListener != null) {
                    controllerListener.onFragmentTapped();
                }
            }
        });
    }

    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter filter = super.getIntentFilter();
        // Adds the thumbnail-fetched action to the actions the base fragment already listens for.
        filter.addAction("com.box.androidsdk.preview.FETCHED_FILE_THUMBNAIL");
        return filter;
    }
}
