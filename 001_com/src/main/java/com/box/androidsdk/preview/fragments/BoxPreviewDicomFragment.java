/*
 * Shows a DICOM file in a WebView that loads a remote viewer page, sending the session's bearer
 * token in the request headers. loadContent first checks how much life the access token has left.
 * If it is under five minutes, loadContent refreshes the session on a background AsyncTask and
 * loads the page only when the refresh succeeds; otherwise it loads at once. Once the page is
 * loaded, changeBrightness, changeStack and toggleWorklist drive it by loading javascript: URLs
 * that call its application object, so they need the WebView set up by onCreateView. Request
 * errors go to the base handler only when they come from a preview download.
 */
package com.box.androidsdk.preview.fragments;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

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

public class BoxPreviewDicomFragment extends BoxPreviewDefaultFragment {

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000. A token with less life left than this
     * is refreshed before the viewer page is requested.
     */
    private static final long SESSION_REFRESH_THRESHOLD_MS = 5 * 60 * 1000;
    private static final String JAVASCRIPT_PREFIX = "javascript:";
    /**
     * Format strings for the viewer page's JavaScript API. The first %s takes a boolean literal;
     * the tool name in the second is wrapped in single quotes.
     */
    private static final String SET_WORKLIST_VISIBLE_SCRIPT = "box.dicom.Application.setWorklistVisible(%s);";
    private static final String SET_SELECTED_TOOL_SCRIPT = "box.dicom.Application.setSelectedTool('%s');";
    private static final String WINDOW_LEVEL_TOOL = "windowLevel";
    private static final String STACK_TOOL = "stack";

    private static final String AUTHORIZATION_HEADER = "Authorization";
    private static final String BEARER_TOKEN_FORMAT = "Bearer %s";
    /**
     * The shared link and optional password are joined into one query-style value for the BoxApi
     * header, e.g. shared_link=L followed by &shared_link_password=P.
     */
    private static final String SHARED_LINK_FORMAT = "shared_link=%s";
    private static final String SHARED_LINK_PASSWORD_PARAM = "&shared_link_password=%s";
    private static final String BOX_API_HEADER = "BoxApi";

    WebView webView;
    /**
     * touchStartY and scrolledSinceTouch let the touch listener tell a tap from a drag within one
     * DOWN-to-UP gesture.
     */
    private float touchStartY = 0.0f;
    private boolean scrolledSinceTouch = false;

    /**
     * Held so onDestroy can cancel a session refresh that is still running.
     */
    AsyncTask<Void, Void, BoxSession> refreshTask;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.box_previewsdk_webimage_fragment, container, false);
        // Sets up the base class's shared progress and error views before the WebView is
        // configured.
        initDefaultViews(v);

        // The WebView is looked up by the id of the layout this fragment inflates.
        webView = (WebView) v.findViewById(R.id.preview_gif);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowContentAccess(false);
        // JavaScript must be on, because changeBrightness, changeStack and toggleWorklist call
        // into the page through javascript: URLs.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnTouchListener(new View.OnTouchListener() {
            // A tap is an ACTION_UP with no move of more than 100 pixels vertically since
            // ACTION_DOWN. E.g. down at y=200 and a move to y=350 (a difference of 150) marks a
            // scroll, so the following UP only clears the flag and no tap is reported. Returning
            // false leaves the event to the WebView for its own zoom and scroll handling.
            public boolean onTouch(View view, MotionEvent me) {
                BoxPreviewFragment.Listener listener = mController.getFragmentListener();
                if (me.getAction() == MotionEvent.ACTION_UP) {
                    if (scrolledSinceTouch) {
                        scrolledSinceTouch = false;
                    } else {
                        if (listener != null) {
                            listener.onFragmentTapped();
                        }
                    }
                } else if (me.getAction() == MotionEvent.ACTION_MOVE && Math.abs(touchStartY - me.getY()) > 100) {
                    scrolledSinceTouch = true;
                } else if (me.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = me.getY();
                }

                return false;
            }
        });
        // Consumes every long press, so the WebView's own long-press handling does not run;
        // setLongClickable(false) below turns long clicks off as well.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setLongClickable(false);
        // Kept invisible until loadDicom issues the load, so nothing is shown while a session
        // refresh is still running.
        webView.setVisibility(View.INVISIBLE);
        // A software layer makes this view render without hardware acceleration.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        return v;
    }

    @Override
    public void onDestroy() {
        // Cancelling with interruption stops a pending refresh, and AsyncTask then skips
        // onPostExecute, so loadDicom is not called on a destroyed fragment.
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onBoxRequestError(BoxResponse response) {
        // Only failures of the preview-download request reach the base handler; failures of any
        // other request are ignored here.
        if (response != null && response.getRequest() instanceof BoxRequestsPreview.DownloadPreview) {
            super.onBoxRequestError(response);
        }
    }

    @Override
    public void loadContent(BoxExecutor executor, Collection<FutureTask> additionalTasks, PreviewStorage storage) {
        super.loadContent(executor, additionalTasks, storage);

        final BoxSession session = getPreviewController().getSession();

        // Time left = expiresIn converted to milliseconds, minus the milliseconds since the last
        // refresh. E.g. expiresIn 3600 with a refresh 3,400,000 ms ago leaves 200,000 ms, which is
        // under 300,000, so the session is refreshed first.
        if(session.getAuthInfo().expiresIn() * 1000
                - (System.currentTimeMillis() - session.getAuthInfo().getRefreshTime()) < SESSION_REFRESH_THRESHOLD_MS){
            refreshTask = new AsyncTask<Void, Void, BoxSession>(){

                @Override
                protected BoxSession doInBackground(Void... params) {
                    try {
                        // Blocking on the refresh future is acceptable here because doInBackground
                        // runs off the main thread.
                        BoxResponse<BoxSession> refreshResponse = session.refresh().get();
                        // An unsuccessful response, like any exception, yields null, which
                        // onPostExecute turns into the not-authenticated message.
                        if(!refreshResponse.isSuccess()){
                            return null;
                        }

                        return refreshResponse.getResult();
                    } catch (Exception e){
                        BoxLogUtils.e("refresh failure", e);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(BoxSession refreshedSession) {
                    if(refreshedSession == null){
                        showUnavailable(getResources().getString(R.string.box_previewsdk_session_is_not_authenticated));
                    } else {
                        // The refreshed session, not the original one, supplies the new token for
                        // the request headers.
                        loadDicom(refreshedSession);
                    }
                }
            };
            refreshTask.execute();
        } else {
            loadDicom(session);
        }
    }

    /**
     * Hides the worklist, then selects the window-level tool, as two javascript: URLs loaded in
     * that order, and shows the brightness message as a long toast.
     */
    public void changeBrightness() {

        String workListScript = JAVASCRIPT_PREFIX + String.format(SET_WORKLIST_VISIBLE_SCRIPT, Boolean.FALSE.toString());
        String setToolScript = JAVASCRIPT_PREFIX + String.format(SET_SELECTED_TOOL_SCRIPT, WINDOW_LEVEL_TOOL);

        webView.loadUrl(workListScript);
        webView.loadUrl(setToolScript);
        Toast.makeText(getContext(), R.string.box_previewsdk_dicom_brightness_message, Toast.LENGTH_LONG).show();
    }

    /**
     * Same sequence as changeBrightness, but it selects the stack tool and shows the stack
     * message.
     */
    public void changeStack() {

        String workListScript = JAVASCRIPT_PREFIX + String.format(SET_WORKLIST_VISIBLE_SCRIPT, Boolean.FALSE.toString());
        String setToolScript = JAVASCRIPT_PREFIX + String.format(SET_SELECTED_TOOL_SCRIPT, STACK_TOOL);

        webView.loadUrl(workListScript);
        webView.loadUrl(setToolScript);
        Toast.makeText(getContext(), R.string.box_previewsdk_dicom_stack_message, Toast.LENGTH_LONG).show();
    }

    /**
     * Always passes true, so this call only makes the worklist visible; changeBrightness and
     * changeStack are the calls that hide it.
     */
    public void toggleWorklist() {

        String script = JAVASCRIPT_PREFIX + String.format(SET_WORKLIST_VISIBLE_SCRIPT, Boolean.TRUE.toString());
        webView.loadUrl(script);
    }

    /**
     * Every session sends Authorization: Bearer <token>. A shared-link session with a non-empty
     * link also sends the BoxApi header with the link and, when set, its password. Locale.ENGLISH
     * keeps the formatting independent of the device locale. The WebView is shown and progress is
     * hidden right after the load is issued, without waiting for the page to finish.
     */
    protected void loadDicom(BoxSession session) {
        // create headers for weburl
        Map<String,String> headers = new HashMap<String,String>();
        headers.put(AUTHORIZATION_HEADER, String.format(BEARER_TOKEN_FORMAT, session.getAuthInfo().accessToken()));
        if(session instanceof BoxSharedLinkSession && !TextUtils.isEmpty(((BoxSharedLinkSession)session).getSharedLink())) {
            String url = String.format(Locale.ENGLISH,SHARED_LINK_FORMAT, ((BoxSharedLinkSession)session).getSharedLink());
            if(!TextUtils.isEmpty(((BoxSharedLinkSession)session).getPassword())) {
                url += String.format(Locale.ENGLISH,SHARED_LINK_PASSWORD_PARAM, ((BoxSharedLinkSession)session).getPassword());
            }
            headers.put(BOX_API_HEADER, url);
        }
        webView.loadUrl(getPreviewController().getApiPreview().getDicomUrl(getBoxFile().getId(), getBoxFile().getName()), headers);
        webView.setVisibility(View.VISIBLE);
        hideProgress();
    }

    @Override
    protected IntentFilter getIntentFilter() {
        // Extends the base filter with the thumbnail and GIF fetch broadcast actions, so this
        // fragment also receives them.
        IntentFilter filter = super.getIntentFilter();
        filter.addAction("com.box.androidsdk.preview.FETCHED_FILE_THUMBNAIL");
        filter.addAction("com.box.androidsdk.preview.FETCHED_FILE_GIF");
        return filter;
    }
}
