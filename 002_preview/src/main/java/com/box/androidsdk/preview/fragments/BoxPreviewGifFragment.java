/*
 * Shows an animated image in a WebView, preferring the full file cached in PreviewStorage and
 * falling back to a cached thumbnail embedded as base64 data. displayImage reads the cache on a
 * background AsyncTask and hands the result to setGifWebView on the UI thread. While the full file
 * is not loaded, it also queues the thumbnail and file downloads through checkTasksBeforeExecute.
 * When either download succeeds, onBoxRequestSuccess calls displayImage again, so each pass
 * re-reads the cache and the view can move from a thumbnail to the full image. Socket timeouts are
 * retried with a doubling timeout held in one field shared by all requests. An image that fails to
 * load makes the page navigate away, and that navigation is caught and turned into an unavailable
 * message.
 */
package com.box.androidsdk.preview.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.support.annotation.Nullable;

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
     * Minimum size passed to the thumbnail request, and the size key used when the thumbnail's
     * output stream is created in storage.
     */
    public static final int THUMBNAIL_MIN_WIDTH = 256;

    WebView webView;
    /**
     * Handle of the latest cache-reading task; each displayImage call replaces it.
     */
    AsyncTask<Void, Void, ConvertedImageHolder> imageTask;

    /**
     * Timeout in milliseconds for each new download request. It starts at 2000 and
     * onBoxRequestError doubles it on each socket timeout, so requests built afterwards also use
     * the raised value.
     */
    private int timeoutMillis = 2000;

    /**
     * Page head, styles and table wrapper that go before the img tag; the table cell aligns the
     * image vertically in the middle, and the img rule stretches it to the page width. The onError
     * script navigates away, and the WebViewClient intercepts that navigation to report a load
     * failure.
     */
    private static final String HTML_START = "<html><head>" +
            "<meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\"/></head>" +
            "<style type=\"text/css\">" +
            "html, body, #wrapper {" +
            "height:100%;" +
            "width: 100%;" +
            "margin: 0;" +
            "padding: 0;" +
            "}\" +\n" +
            "#wrapper td {" +
            "vertical-align: middle; " +
            "text-align: centre;" +
            "}" +
            "img {" +
            "width: 100%;" +
            "}" +
            "</style>" +
            "<body>" +
            "<script>" +
            "function onError() {" +
            " window.location = \"http://error.example\"; " +
            "}" +
            "</script>" +
            "<table id=\"wrapper\"><tr><td>";

    /**
     * setGifWebView writes the image source directly after this, then HTML_END closes the
     * attribute and the document.
     */
    private static final String HTML_IMG_START = "<img onerror=\"onError()\" src=\"";
    private static final String HTML_END = "\"/></td></tr></table></body></html>";
    /**
     * Prefix added before the source only for thumbnails, whose source is base64 text rather than
     * a file URL.
     */
    private static final String HTML_IMG_BASE64 = "data:image/gif;base64,";
    private static final String HTML_MIME_TYPE = "text/html";

    /**
     * Touch state: the Y of the last ACTION_DOWN, and whether the finger has since moved more than
     * 100 pixels vertically.
     */
    private float touchStartY = 0f;
    private boolean isScrolling = false;
    /**
     * Result of one cache read: a drawable or a source string for the page, with flags telling
     * whether it is the full file or only a thumbnail.
     */
    public class ConvertedImageHolder{
        protected BitmapDrawable drawable;
        protected String gifLocation;
        protected boolean hasThumbnail;
        protected boolean hasPreview;

        /**
         * With a null drawable both flags stay false, which onPostExecute treats as nothing cached
         * and answers by requesting both downloads.
         */
        public ConvertedImageHolder(BitmapDrawable d, boolean isThumbnail){
            drawable = d;
            if (drawable != null){
                hasThumbnail = isThumbnail;
                hasPreview = !isThumbnail;
            }
        }

        /**
         * Marks the source as the full preview; the thumbnail path in doInBackground reuses this
         * constructor and then flips both flags.
         */
        public ConvertedImageHolder(String loc){
            gifLocation = loc;
            hasPreview = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initDefaultViews sets up the inherited views before the WebView is configured.
        View rootView = inflater.inflate(R.layout.box_previewsdk_webimage_fragment, container, false);
        initDefaultViews(rootView);
        webView = (WebView) rootView.findViewById(R.id.preview_gif);
        // A colour of zero is fully transparent, so the layout behind shows around the image.
        webView.setBackgroundColor(0);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowContentAccess(false);
        // JavaScript is needed for the onError script in HTML_START.
        webView.getSettings().setJavaScriptEnabled(true);

        // The page is loaded from a string and has no links, so any navigation comes from the
        // onError script; returning true blocks it, and it is reported as a load failure.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                OnErrorLoadingImage();
                return true;
            }
        });
        // Tells a tap from a scroll: ACTION_DOWN records the start Y, an ACTION_MOVE more than 100
        // pixels away sets isScrolling, and ACTION_UP either clears that flag or reports a tap.
        // For example, down at 300 and up at 350 with no farther move is a tap, while a move to
        // 450 makes it a scroll. Returning false lets the WebView still zoom and pan.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent evt) {

                BoxPreviewFragment.Listener listener = mController.getFragmentListener();
                if (evt.getAction() == MotionEvent.ACTION_UP) {
                    if(isScrolling) {
                        isScrolling = false;
                    } else if (listener != null){
                        listener.onFragmentTapped();
                    }
                } else if (evt.getAction() == MotionEvent.ACTION_MOVE && Math.abs(touchStartY - evt.getY()) > 100){
                    isScrolling = true;
                } else if(evt.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = evt.getY();
                }

                return false;
            }
        });
        // Long presses are consumed and long clicks are disabled, so the WebView's own long-press
        // handling does not run on the image.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        // Hidden until setGifWebView loads content; OnErrorLoadingImage sets it to GONE instead.
        webView.setVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    protected void onBoxRequestSuccess(BoxResponse response) {
        // A successful thumbnail or file download means the cache has new data, so displayImage
        // re-reads it and shows what is there now, with the full file taking precedence.
        if (response.getResult() instanceof BoxDownload){
            if (response.getRequest() instanceof BoxRequestsFile.DownloadThumbnail|| response.getRequest() instanceof BoxRequestsFile.DownloadFile){
                displayImage(mController.getStorage(), getBoxFile());
            }
        }
    }

    @Override
    protected void onBoxRequestError(BoxResponse response) {
        // Only socket timeouts wrapped in a BoxException are retried, with the doubled timeout.
        // Other errors reach the superclass only for the file's own download (DownloadFile) and
        // DownloadPreview requests; a failed thumbnail leaves the view as it is.
        if (response != null && response.getException() instanceof BoxException && response.getException().getCause() instanceof SocketTimeoutException
                && timeoutMillis < 90000){
            // The doubling runs 2000, 4000, 8000, 16000, 32000, 64000 and then 128000, which fails
            // the bound. At most six retries happen before a timeout is handled by the branch for
            // other errors.
            timeoutMillis *= 2;
            // The same request object is queued again with the new timeout set on it.
            checkTasksBeforeExecute(BoxDownload.class, response.getRequest().setTimeOut(timeoutMillis));
            return;
        } else if (response != null && (response.getRequest() instanceof BoxRequestsPreview.DownloadPreview
                || response.getRequest() instanceof BoxRequestsFile.DownloadFile)){
            super.onBoxRequestError(response);
        }
    }

    @Override
    public void loadContent(BoxExecutor executor, Collection<FutureTask> tasks, PreviewStorage storage) {
        // After the superclass setup, a cache read decides whether anything needs downloading.
        super.loadContent(executor, tasks, storage);
        displayImage(storage, getBoxFile());
    }

    /**
     * Returns at once when the fragment has no activity; otherwise it hides the WebView and shows
     * the unavailable message on the UI thread, since the WebView callback that calls it may not
     * run there.
     */
    public void OnErrorLoadingImage(){
        final Activity activity= getActivity();
        if (activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.GONE);
                showUnavailable(getResources().getString(R.string.preview_unavailable));
            }
        });
    }

    protected void displayImage(final PreviewStorage storage, final BoxFile file){
        imageTask = new AsyncTask<Void, Void, ConvertedImageHolder>(){

            @Override
            protected ConvertedImageHolder doInBackground(Void... voids) {
                // Returns null when the fragment has no activity, and onPostExecute ignores a null
                // result.
                Application app = getActivity() == null ? null : getActivity().getApplication();
                if ( app == null ){
                    return null;
                }
                // A cached full file with non-zero length takes precedence; an empty file counts
                // as missing.
                File previewFile = storage.getCachedPreviewFile(file, null);
                boolean isFilePreview = previewFile != null && previewFile.length() > 0;

                if (isFilePreview){
                    // The file URL becomes the img source as it is.
                    return new ConvertedImageHolder("file:///" + previewFile.getAbsolutePath());
                }

                byte[] thumbnail = BoxPreviewUtils.toByteArray(storage.getCachedThumbnail(file));
                if (thumbnail == null || thumbnail.length == 0) {
                    return new ConvertedImageHolder(null, false);
                }

                // The base64 text is stored as the source, and setGifWebView adds the data-URI
                // prefix because hasThumbnail is set. Flag 0 is Base64.DEFAULT.
                ConvertedImageHolder image = new ConvertedImageHolder(Base64.encodeToString(thumbnail,0));
                image.hasPreview = false;
                image.hasThumbnail  = true;
                return image;
            }

            @Override
            protected void onPostExecute(ConvertedImageHolder image) {
                if(image == null){
                    return;
                }
                // The cached image is shown before any downloads are requested, so a thumbnail
                // appears while the full file is fetched.
                if (image.gifLocation != null){
                    setGifWebView(image.gifLocation, image.hasThumbnail);
                }
                // Downloads are requested only when the full file is not in hand and no earlier
                // pass has loaded it; setGifWebView sets mPreviewLoaded.
                if (!image.hasPreview && !mPreviewLoaded) {
                    BoxSession session = getBoxSession();
                    if (session == null){
                        return;
                    }

                    // The thumbnail is fetched only when none was cached; the full file is
                    // requested either way, with the current shared timeout.
                    if (!image.hasThumbnail) {
                        BoxRequestsFile.DownloadThumbnail thumbnailFileRequest =
                                BoxPreviewGifFragment.getCacheThumbnailRequest(session, getBoxFile(), storage, BoxPreviewGifFragment.this.getPreviewController().getApiPreview())
                                        .setTimeOut(timeoutMillis);
                        checkTasksBeforeExecute(BoxDownload.class, thumbnailFileRequest);
                    }

                    BoxRequestsFile.DownloadFile imageFileRequest = BoxPreviewGifFragment.getCacheGifFileRequest(session, getBoxFile(), storage, BoxPreviewGifFragment.this.getPreviewController().getApiPreview())
                            .setTimeOut(timeoutMillis);
                    checkTasksBeforeExecute(BoxDownload.class, imageFileRequest);
                }
            }
        };
        imageTask.execute();
    }


    /**
     * Creates a request to cache a small thumbnail of the image.
     */
    public static BoxRequestsFile.DownloadThumbnail getCacheThumbnailRequest(BoxSession session, BoxFile itemResource, PreviewStorage storage, BoxApiPreview apiPreview) {
        if (itemResource == null || SdkUtils.isBlank(itemResource.getId()) || MimeTypeHelper.isImageExtension(itemResource.getName())) {
            throw new IllegalArgumentException("Invalid item to cache image thumbnail. Must provide a BoxFile with a valid image extension");
        }
        if (session == null || session.getAuthInfo() == null) {
            throw new IllegalArgumentException("A valid BoxSession must be provided to cache image thumbnail");
        }

        // The thumbnail is written into storage through the output stream as it downloads, keyed
        // by THUMBNAIL_MIN_WIDTH, and requested as a JPG of at least that size.
        return apiPreview.getDownloadThumbnailRequest(storage.createThumbnailOutputStream(itemResource, Integer.toString(THUMBNAIL_MIN_WIDTH)), itemResource.getId())
                .setMinSize(THUMBNAIL_MIN_WIDTH)
                .setFormat(BoxRequestsFile.DownloadThumbnail.Format.JPG);
    }

    /**
     * Creates a request to cache the original image preview.
     */
    public static BoxRequestsFile.DownloadFile getCacheGifFileRequest(BoxSession session, BoxFile itemResource, PreviewStorage storage, BoxApiPreview apiPreview){
        if (itemResource == null || SdkUtils.isBlank(itemResource.getId()) || MimeTypeHelper.isImageExtension(itemResource.getName())) {
            throw new IllegalArgumentException("Invalid item to cache image thumbnail. Must provide a BoxFile with a valid image extension");
        }
        if (session == null || session.getAuthInfo() == null) {
            throw new IllegalArgumentException("A valid BoxSession must be provided to cache image thumbnail");
        }
        // Downloads the whole file into the preview output stream that storage creates for this
        // item.
        return apiPreview.getDownloadRequest(storage.createPreviewOutputStream(itemResource), itemResource.getId());
    }
    /**
     * Builds the page around the source and loads it with no base URL, adding the base64 data-URI
     * prefix for thumbnails. The view is shown and progress hidden in both cases, but
     * mPreviewLoaded is set only for the full file, so showing a thumbnail does not stop the full
     * download.
     */
    public void setGifWebView(String location, boolean isThumbnail){
        StringBuilder sb = new StringBuilder();
        sb.append(HTML_START);
        sb.append(HTML_IMG_START);
        if (isThumbnail){
            sb.append(HTML_IMG_BASE64);
        }
        sb.append(location);
        sb.append(HTML_END);
        webView.loadDataWithBaseURL(null, sb.toString(), HTML_MIME_TYPE,null,null);
        webView.setVisibility(View.VISIBLE);
        hideProgress();
        if (!isThumbnail) {
            mPreviewLoaded = true;
        }
    }

    @Override
    protected IntentFilter getIntentFilter(){
        // Adds the thumbnail and animated-file fetch actions to the superclass filter so those
        // broadcasts also match.
        IntentFilter filter = super.getIntentFilter();
        filter.addAction("com.box.androidsdk.preview.FETCHED_FILE_THUMBNAIL");
        filter.addAction("com.box.androidsdk.preview.FETCHED_FILE_GIF");
        return filter;
    }
}
