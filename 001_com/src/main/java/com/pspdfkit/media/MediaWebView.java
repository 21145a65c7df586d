/*
 * Shows media from a web address in a WebView with JavaScript, plugins, pop-up windows and zoom
 * turned on and file and content access turned off. Each constructor applies the same settings. A
 * page client notes load errors, and when the page finishes it tells the listener, if one is set,
 * whether the load failed or succeeded. loadMedia loads the file name, adding a scheme if needed,
 * and release destroys the view.
 */
package com.pspdfkit.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MediaWebView extends WebView implements MediaContent {

    /**
     * May be null; it is read only when a page finishes, so it can be set any time before then.
     */
    MediaViewListener listener;

    public MediaWebView(Context context) {
        super(context);
        configureWebView();
    }

    public MediaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureWebView();
    }

    public MediaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        setWebViewClient(new WebViewClient() {
            // Set by onReceivedError and read in onPageFinished, which runs after the error for
            // the same load.
            private boolean failed;

            // Called for main-frame errors only (on API 23+ through the WebResourceError form's default).
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                failed = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    // For example, if the host cannot be reached, the error callback sets failed
                    // and onMediaError is called instead of onMediaLoaded.
                    if (failed) {
                        listener.onMediaError();
                    } else {
                        listener.onMediaLoaded();
                    }
                }
            }
        });
        setWebChromeClient(new WebChromeClient());
    }

    public void setMediaViewListener(MediaViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadMedia(String url, @NonNull String fileName) {
        // Addresses without a scheme are loaded over http.
        if (!(fileName.startsWith("http://") || fileName.startsWith("https://"))) {
            fileName = "http://" + fileName;
        }
        loadUrl(fileName);
    }

    @Override
    public void release() {
        // Frees the WebView, so this view must not load media again afterwards.
        this.destroy();
    }
}
