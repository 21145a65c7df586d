/*
 * Shows a DICOM image inside a WebView that runs a remote viewer page. loadContent first runs the
 * parent's progress and file-info steps, then checks how long the session's access token has left.
 * If too little time remains, it refreshes the session on a background AsyncTask before loading;
 * otherwise it loads at once. loadDicom sends the token, and any shared-link details, as request
 * headers. The toolbar methods drive the loaded page by injecting JavaScript. refreshTask is
 * shared with onDestroy so that a refresh still running can be cancelled.
 */
package com.box.androidsdk.preview.fragments;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import android.support.annotation.Nullable;

import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.models.BoxSharedLinkSession;
import com.box.androidsdk.content.requests.BoxResponse;
import com.box.androidsdk.content.utils.BoxLogUtils;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.ext.BoxExecutor;
import com.box.androidsdk.preview.ext.BoxRequestsPreview;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * This class represents a Fragment that displays any Dicom Image.
 */
public class BoxPreviewDicomFragment extends BoxPreviewDefaultFragment {

    /**
     * 5 * 60 * 1000 = 300000 ms, or five minutes. This is the least token lifetime that must
     * remain for loadContent to skip the refresh.
     */
    private static final long TIME_REQUIRED = 5 * 60 * 1000;
    private static final String JAVASCRIPT_TAG = "javascript:";
    /**
     * These templates are filled by String.format and prefixed with JAVASCRIPT_TAG, so loadUrl
     * runs them as script calls in the viewer page instead of navigating away.
     */
    private static final String TOGGLE_WORKLIST_TAG =
                    "box.dicom.Application.setWorklistVisible(%s);";
    private static final String ENABLE_MODE_TAG =
                "box.dicom.Application.setSelectedTool('%s');";
    private static final String MODE_BRIGHTNESS = "windowLevel";
    private static final String MODE_STACK = "stack";
    private static final String AUTHORIZATION_TAG = "Authorization";
    private static final String BEARER_TAG = "Bearer %s";
    /**
     * These join into one header value. For example, link L and password P give
     * "shared_link=L&shared_link_password=P".
     */
    private static final String SHARED_LINK_TAG = "shared_link=%s";
    private static final String SHARED_LINK_PASSWORD_TAG = "&shared_link_password=%s";
    private static final String BOX_API_TAG = "BoxApi";


    /**
     * Assigned in onCreateView, so loadDicom and the toolbar methods need the view to exist first.
     */
    WebView mWebView;
    // y position where the current touch started
    private float touchStartY = 0.0F;
    // true while a vertical drag is in progress, so the release is not treated as a tap
    private boolean scrolling = false;

    /**
     * Held so onDestroy can cancel a session refresh that is still running.
     */
    AsyncTask<Void, Void, BoxSession> refreshTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.box_previewsdk_webimage_fragment, container, false);
        // Binds the parent's progress, icon, name and error views from this layout, so
        // showProgress and showUnavailable work here too.
        initDefaultViews(root);
        mWebView = (WebView) root.findViewById(R.id.preview_gif);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAllowContentAccess(false);
        // JavaScript must be enabled, or the injected javascript: URLs in changeBrightness,
        // changeStack and toggleWorklist do nothing.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BoxPreviewFragment.Listener fragmentListener = mController.getFragmentListener();
                // A release counts as a tap only if no drag of more than 100 px happened. Example:
                // down at y=200, then a move to y=350 (difference 150) sets scrolling, so the
                // release clears it and reports no tap. A move to y=280 (difference 80) still
                // reports a tap.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (scrolling) {
                        scrolling = false;
                    } else if (fragmentListener != null) {
                        fragmentListener.onFragmentTapped();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(touchStartY - event.getY()) > 100) {
                    scrolling = true;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = event.getY();
                }
                // Returning false lets the WebView still handle the event for its own scrolling
                // and zooming.
                return false;
             }
        });
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long click stops the WebView's default long-press handling.
                return true;
            }
        });
        mWebView.setLongClickable(false);
        // Kept hidden until loadDicom starts the page load.
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        return root;
    }

    @Override
    public void onDestroy() {
        if (refreshTask != null) {
            // cancel(true) on an AsyncTask means onPostExecute will not run, so a late refresh
            // cannot touch views after destroy.
            refreshTask.cancel(true);
        }
        super.onDestroy();
    }


    /**
     * Only errors from {@link BoxRequestsPreview.DownloadPreview} requests are passed on to
     * {@link com.box.androidsdk.preview.fragments.BoxPreviewDefaultFragment#onBoxRequestError(BoxResponse)}; others are ignored.
     *
     * @param response response from firing off a request
     */
    @Override
    protected void onBoxRequestError(BoxResponse response) {
        // This filter also drops errors from requests such as the file-info fetch issued by the
        // parent's loadContent.
        if (response != null) {
            if (response.getRequest() instanceof BoxRequestsPreview.DownloadPreview) {
                super.onBoxRequestError(response);
            }
        }
    }

    @Override
    public void loadContent(BoxExecutor executor, Collection<FutureTask> taskQueue, PreviewStorage storage) {
        // The parent shows progress, sets the default icon, and requests file info if storage has
        // none.
        super.loadContent(executor, taskQueue, storage);

        final BoxSession session = getPreviewController().getSession();
        // expiresIn is treated as seconds and turned into ms, then the time since the last refresh
        // is subtracted. Example: expiresIn 3600 and a refresh 3400 s ago give 3600000 - 3400000 =
        // 200000 < 300000, so a refresh runs first.
        if ((session.getAuthInfo().expiresIn() * 1000 - (System.currentTimeMillis() - session.getAuthInfo().getRefreshTime())) < TIME_REQUIRED) {
            refreshTask = new AsyncTask<Void, Void, BoxSession>() {
                @Override
                protected BoxSession doInBackground(Void... params) {
                    try {
                        // get() blocks this background thread until the refresh ends. A failed
                        // response or an exception both lead to null.
                        BoxResponse<BoxSession> response = session.refresh().get();
                        if (!response.isSuccess()) {
                            return null;
                        } else {
                            return response.getResult();
                        }
                    } catch (Exception e) {
                        BoxLogUtils.e("refresh failure", e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(BoxSession result) {
                    // Runs on the main thread. A null session shows an error instead of loading
                    // the page.
                    if (result == null) {
                        showUnavailable(getResources().getString(R.string.box_previewsdk_session_is_not_authenticated));
                    } else {
                        loadDicom(result);
                    }
                }
            };
            refreshTask.execute();
        } else{
            loadDicom(session);
        }
    }

    /**
     * A click listener method to toggle screen into brightness mode.
     */
    public void changeBrightness() {

        // Hides the worklist first, then selects the tool. Both calls go to the page in this
        // order.
        String jsUrl = JAVASCRIPT_TAG +
                String.format(TOGGLE_WORKLIST_TAG, Boolean.FALSE.toString());

        String setBrightnessDragMode = JAVASCRIPT_TAG +
                String.format(ENABLE_MODE_TAG, MODE_BRIGHTNESS);

        mWebView.loadUrl(jsUrl);
        mWebView.loadUrl(setBrightnessDragMode);
        Toast.makeText(getContext(), R.string.box_previewsdk_dicom_brightness_message, Toast.LENGTH_LONG).show();
    }

    /**
     * A click listener method to toggle screen into stack mode.
     */
    public void changeStack() {

        String jsUrl = JAVASCRIPT_TAG +
                String.format(TOGGLE_WORKLIST_TAG,  Boolean.FALSE.toString());

        String setStackMode = JAVASCRIPT_TAG +
                String.format(ENABLE_MODE_TAG, MODE_STACK);

        mWebView.loadUrl(jsUrl);
        mWebView.loadUrl(setStackMode);
        Toast.makeText(getContext(), R.string.box_previewsdk_dicom_stack_message, Toast.LENGTH_LONG).show();
    }

    public void toggleWorklist() {

        // Passes true, so this call makes the worklist visible.
        String jsUrl = JAVASCRIPT_TAG +
                String.format(TOGGLE_WORKLIST_TAG, Boolean.TRUE.toString());

        mWebView.loadUrl(jsUrl);
    }

    protected void loadDicom(BoxSession session) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(AUTHORIZATION_TAG, String.format(BEARER_TAG, session.getAuthInfo().accessToken()));
        // A shared-link header is added only for shared-link sessions with a non-empty link. The
        // password part is added only when it is non-empty.
        if (session instanceof BoxSharedLinkSession && !TextUtils.isEmpty(((BoxSharedLinkSession) session).getSharedLink())) {
            String shared_link = String.format(Locale.ENGLISH, SHARED_LINK_TAG, ((BoxSharedLinkSession) session).getSharedLink());
            if (!TextUtils.isEmpty(((BoxSharedLinkSession) session).getPassword())) {
                shared_link+= String.format(Locale.ENGLISH, SHARED_LINK_PASSWORD_TAG, ((BoxSharedLinkSession) session).getPassword());
            }
            headers.put(BOX_API_TAG, shared_link);
        }

        // The headers go only with this first page request, which is how the viewer page gets the
        // credentials.
        mWebView.loadUrl(getPreviewController().getApiPreview().getDicomUrl(getBoxFile().getId(), getBoxFile().getName()), headers);
        mWebView.setVisibility(View.VISIBLE);

        // Progress is hidden once the load is started, not when the page finishes rendering.
        hideProgress();
    }

    @Override
    protected IntentFilter getIntentFilter() {
        // Extends the parent's filter with two more actions, so this fragment also receives those
        // broadcasts.
        IntentFilter intentFilter = super.getIntentFilter();
        intentFilter.addAction("com.box.androidsdk.preview.FETCHED_FILE_THUMBNAIL");
        intentFilter.addAction("com.box.androidsdk.preview.FETCHED_FILE_GIF");
        return intentFilter;
    }
}
