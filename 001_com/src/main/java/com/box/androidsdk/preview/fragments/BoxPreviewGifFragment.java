/*
 * Shows a GIF file in a WebView, using a cached full file or else a cached thumbnail, and queues
 * downloads when the full file is not cached yet. Both loadContent and each successful thumbnail
 * or file download call displayImage. Its background task checks storage and returns a
 * ConvertedImageHolder, which onPostExecute renders through setGifWebView before deciding which
 * downloads to request. The timeout field is shared by every request: each socket timeout doubles
 * it and resends the request. Any navigation in the page, including the redirect made by the
 * image's onerror handler, is turned into the unavailable message.
 */
package com.box.androidsdk.preview.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequestsFile;
import com.box.androidsdk.content.requests.BoxResponse;
import com.box.androidsdk.content.utils.SdkUtils;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.ext.BoxApiPreview;
import com.box.androidsdk.preview.ext.BoxExecutor;
import com.box.androidsdk.preview.ext.BoxPreviewUtils;
import com.box.androidsdk.preview.ext.BoxRequestsPreview;
import com.box.androidsdk.preview.ext.MimeTypeHelper;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.Collection;
import java.util.concurrent.FutureTask;

public class BoxPreviewGifFragment extends BoxPreviewDefaultFragment {

    /**
     * Latest storage lookup started by displayImage; each call replaces it with a new task.
     */
    AsyncTask<Void, Void, ConvertedImageHolder> imageTask;

    /**
     * Request timeout in milliseconds. Socket timeouts double it while it is below 90000, so
     * retries use 4000, 8000, 16000, 32000, 64000 and finally 128000, after which no retry is
     * made.
     */
    private int timeout = 2000;

    WebView webView;

    /**
     * Y position of the last ACTION_DOWN, compared against later ACTION_MOVE events to tell a
     * scroll from a tap.
     */
    private float touchY = 0;
    /**
     * Set once a gesture moves more than 100 px vertically, so the following ACTION_UP is not
     * reported as a tap; that ACTION_UP clears it again.
     */
    private boolean scrolled = false;

    public static final int THUMBNAIL_MIN_WIDTH = 256;
    private static final String HTML_HEAD = "<html><head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\"/></head>" +
            "<style type=\"text/css\">html, body, #wrapper {height:100%;width: 100%;margin: 0;padding: 0;}\" +\n" +
            "#wrapper td {vertical-align: middle; text-align: centre;}img {width: 100%;}" +
            "</style><body><script>" +
            "function onError() { window.location = \"http://error.box.com\"; }" +
            "</script><table id=\"wrapper\"><tr><td>";
    private static final String IMG_TAG_START = "<img onerror=\"onError()\" src=\"";
    private static final String HTML_TAIL = "\"/></td></tr></table></body></html>";
    private static final String GIF_DATA_URI_PREFIX = "data:image/gif;base64,";
    private static final String MIME_TYPE_HTML = "text/html";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.box_previewsdk_webimage_fragment, container, false);

        initDefaultViews(v);
        webView = (WebView) v.findViewById(R.id.preview_gif);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setSupportZoom(true);
        // Wide viewport with overview mode makes the page open fitted to the view; the viewport
        // meta tag in HTML_HEAD also allows user scaling.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowContentAccess(false);
        // JavaScript is required for the onError function in HTML_HEAD, which redirects the page
        // when the img fails to load.
        webView.getSettings().setJavaScriptEnabled(true);
        // The generated page contains no links, so a navigation attempt comes from the onError
        // redirect; returning true cancels it and the unavailable message is shown instead.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                OnErrorLoadingImage();
                return true;
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener is looked up on every event, so it follows whatever the controller
                // currently holds and may be null.
                Listener lis = mController.getFragmentListener();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (scrolled) {
                        scrolled = false;
                    } else if (lis != null) {
                        lis.onFragmentTapped();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(touchY - event.getY()) > 100) {
                    scrolled = true;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchY = event.getY();
                }
                // Returning false leaves the event to the WebView, so scrolling and zooming keep
                // working.
                return false;
            }
        });

        // Consuming long clicks and disabling them means a long press on the image does nothing.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        // Stays hidden until setGifWebView has content to show.
        webView.setVisibility(View.INVISIBLE);
        return v;
    }

    @Override
    protected void onBoxRequestSuccess(BoxResponse response) {
        // Only thumbnail or full-file download results trigger a redisplay; displayImage then
        // reads the newly written data back from storage.
        if (response.getResult() instanceof BoxDownload
                && (response.getRequest() instanceof BoxRequestsFile.DownloadThumbnail
                || response.getRequest() instanceof BoxRequestsFile.DownloadFile)) {
            displayImage(mController.getStorage(), getBoxFile());
        }
    }

    @Override
    protected void onBoxRequestError(BoxResponse response) {
        // Retries only socket timeouts wrapped in a BoxException, resending the same request with
        // the doubled timeout.
        if (response != null && (response.getException() instanceof BoxException) && (response.getException().getCause() instanceof SocketTimeoutException) && timeout < 90000) {
            timeout = timeout * 2;
            checkTasksBeforeExecute(BoxDownload.class, response.getRequest().setTimeOut(timeout));
        } else if (response != null && (response.getRequest() instanceof BoxRequestsPreview.DownloadPreview)){
            super.onBoxRequestError(response);
        }
    }

    /**
     * Loads image from local cache or downloads thumbnail and rest content from api and caches the appropriately sized image.
     */
    @Override
    public void loadContent(BoxExecutor executor, Collection<FutureTask> tasks, PreviewStorage storage) {
        // The base class loads first, and then whatever is already cached is displayed.
        super.loadContent(executor, tasks, storage);
        displayImage(storage, getBoxFile());

    }

    /**
     * Hides the image and shows that this file cannot be previewed.
     */
    public void OnErrorLoadingImage(){
        // A detached fragment has no activity, so there are no views to update.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // View changes are posted to the UI thread, so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.GONE);
                showUnavailable(getResources().getString(R.string.preview_unavailable));
            }
        });
    }

    /**
     * Loads image from local cache or downloads thumbnail and rest content from api and caches the appropriately sized image.
     */
    protected void displayImage(final PreviewStorage storage, final BoxFile boxFile) {
        imageTask = new AsyncTask<Void, Void, ConvertedImageHolder>() {
            @Override
            protected ConvertedImageHolder doInBackground(Void... params) {
                Activity activity = getActivity();
                Application app = null;
                if (activity != null) {
                    app = getActivity().getApplication();
                }
                // Returning null makes onPostExecute do nothing, so no download is requested while
                // detached.
                if (app == null) {
                    return null;
                }
                File cachedGifIfPresent = storage.getCachedPreviewFile(boxFile, null);

                // An empty cached file counts as missing, so a download that left zero bytes is
                // fetched again.
                boolean gifExists = cachedGifIfPresent != null && 0 < cachedGifIfPresent.length();
                if (gifExists) {
                    // The absolute path becomes a file URL used as the img src.
                    final String webViewData = "file:///" + cachedGifIfPresent.getAbsolutePath();
                    return new ConvertedImageHolder(webViewData);
                }
                byte[] thumbData = BoxPreviewUtils.toByteArray(storage.getCachedThumbnail(boxFile));
                if (thumbData == null || thumbData.length == 0) {
                    // A null drawable leaves hasPreview and hasThumbnail false and gifLocation
                    // null, so nothing is shown and both the thumbnail and the full file are
                    // requested.
                    return new ConvertedImageHolder(null, false);
                }
                // The thumbnail bytes are Base64 text so setGifWebView can embed them after the
                // data URI prefix.
                thumbData = Base64.encodeToString(thumbData, Base64.DEFAULT).getBytes();
                ConvertedImageHolder imageHolder = new ConvertedImageHolder(new String(thumbData));
                // The String constructor marks hasPreview true, so it is reset here to keep the
                // full-file download scheduled.
                imageHolder.hasPreview = false;
                imageHolder.hasThumbnail = true;
                return imageHolder;
            }

            @Override
            protected void onPostExecute(final ConvertedImageHolder imageHolder) {
                if (imageHolder == null) {
                    return;
                }
                //show the cached gif or thumbnail if one was found
                if (imageHolder.gifLocation != null) {
                    setGifWebView(imageHolder.gifLocation, imageHolder.hasThumbnail);
                }
                // mPreviewLoaded is set only when the full file has been shown, so after a
                // thumbnail is shown the full file is still requested.
                if (!imageHolder.hasPreview && !mPreviewLoaded) {
                    BoxSession session = getBoxSession();
                    if (session == null) {
                        return;
                    }
                    //preview is not cached or it has been deleted, so re-add task to re-cache it
                    if (!imageHolder.hasThumbnail) {
                        BoxRequestsFile.DownloadThumbnail getGifThumbnailRequest =
                                getCacheThumbnailRequest(session, getBoxFile(), storage, getPreviewController().getApiPreview()).setTimeOut(timeout);
                        checkTasksBeforeExecute(BoxDownload.class, getGifThumbnailRequest);
                    }
                    BoxRequestsFile.DownloadFile getGifRequest = getCacheGifFileRequest(session, getBoxFile(), storage, getPreviewController().getApiPreview()).setTimeOut(timeout);
                    checkTasksBeforeExecute(BoxDownload.class, getGifRequest);
                }
            }

        };
        imageTask.execute();
    }

    /**
     * Container which holds the gif location or converted BitmapDrawable as well as whether it is a preview or a thumbnail.
     */
    public class ConvertedImageHolder {
        protected String gifLocation;
        protected boolean hasPreview;
        protected BitmapDrawable drawable;
        protected boolean hasThumbnail;
        /**
         * The flags are set only for a non-null drawable; with (null, false) both stay false.
         */
        public ConvertedImageHolder(BitmapDrawable drawable, boolean hasThumb) {
            this.drawable = drawable;
            if (drawable != null) {
                this.hasThumbnail = hasThumb;
                this.hasPreview = !hasThumb;
            }
        }
        /**
         * Assumes a full preview; displayImage switches the flags when the string is thumbnail
         * data.
         */
        public ConvertedImageHolder(String gifLocation) {
            this.gifLocation = gifLocation;
            this.hasPreview = true;
        }
    }

    /**
     * Creates the request that downloads and caches the thumbnail of the given file.
     */
    public static BoxRequestsFile.DownloadThumbnail getCacheThumbnailRequest(BoxSession session, BoxFile boxFile, PreviewStorage storage, BoxApiPreview apiPreview) {
        // Both checks throw IllegalArgumentException before any storage output stream is created.
        if ((null == boxFile) || (SdkUtils.isBlank(boxFile.getId()) || MimeTypeHelper.isImageExtension(boxFile.getName()))){
            throw new IllegalArgumentException("Invalid item to cache image thumbnail. Must provide a BoxFile with a valid image extension");
        }
        if (session == null || session.getAuthInfo() == null){
            throw new IllegalArgumentException("A valid BoxSession must be provided to cache image thumbnail");
        }

        // The thumbnail is written into the storage stream keyed by the width string "256", and is
        // requested as JPG at a minimum size of 256.
        BoxRequestsFile.DownloadThumbnail request = apiPreview.getDownloadThumbnailRequest(storage.createThumbnailOutputStream(boxFile, Integer.toString(THUMBNAIL_MIN_WIDTH)),
                boxFile.getId());
        request.setMinSize(THUMBNAIL_MIN_WIDTH);
        request.setFormat(BoxRequestsFile.DownloadThumbnail.Format.JPG);
        return request;
    }

    public static BoxRequestsFile.DownloadFile getCacheGifFileRequest(BoxSession session, BoxFile boxFile, PreviewStorage storage, BoxApiPreview apiPreview) {
        if ((null == boxFile) || (SdkUtils.isBlank(boxFile.getId()) || MimeTypeHelper.isImageExtension(boxFile.getName()))){
            throw new IllegalArgumentException("Invalid item to cache image thumbnail. Must provide a BoxFile with a valid image extension");
        }
        if (session == null || session.getAuthInfo() == null){
            throw new IllegalArgumentException("A valid BoxSession must be provided to cache image thumbnail");
        }
        // Downloads the whole file into the preview output stream that storage creates for it.
        return apiPreview.getDownloadRequest(storage.createPreviewOutputStream(boxFile), boxFile.getId());
    }

    public void setGifWebView(String url, boolean isThumbnail) {
        StringBuilder sb = new StringBuilder(HTML_HEAD);
        sb.append(IMG_TAG_START);

        if (isThumbnail) {
            sb.append(GIF_DATA_URI_PREFIX);
        }
        sb.append(url);
        sb.append(HTML_TAIL);
        // With a null base URL the page is self-contained, and the cached file is referenced by
        // its absolute file URL.
        webView.loadDataWithBaseURL(null, sb.toString(), MIME_TYPE_HTML, null, null);
        webView.setVisibility(View.VISIBLE);
        hideProgress();
        if (!isThumbnail) {
            mPreviewLoaded = true;
        }
    }

    @Override
    protected IntentFilter getIntentFilter() {
        // Extends the base class's filter with the thumbnail and GIF fetch actions.
        final IntentFilter filter = super.getIntentFilter();
        filter.addAction("com.box.androidsdk.preview.FETCHED_FILE_THUMBNAIL");
        filter.addAction("com.box.androidsdk.preview.FETCHED_FILE_GIF");
        return filter;
    }
}
