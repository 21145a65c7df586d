/*
 * Shows web media in a WebView with JavaScript, plugins, pop-up windows, zoom and file access
 * turned on. start normalizes the URL and loads it, the listener is told each time a page finishes
 * loading, and close destroys the view.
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

public class MediaWebView extends WebView implements MediaViewController {

    MediaViewListener listener;

    public MediaWebView(Context context) {
        super(context);

        configureWebView();
    }

    public MediaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        configureWebView();
    }

    public MediaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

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
        webSettings.setAllowFileAccess(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The listener field is read each time a page finishes, so it may be set after
                // construction; loads that finish before then report to no one.
                if(listener != null) listener.onContentReady();
            }

        });
        setWebChromeClient(new WebChromeClient());
    }

    public void setMediaViewListener(MediaViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void start(String options, @NonNull String URL) {
        // Prefix URLs without an http(s) scheme with "http://".
        if (!URL.startsWith("http://") && !URL.startsWith("https://")) {
            URL = "http://" + URL;
        }

        loadUrl(URL);
    }

    @Override
    public void close() {
        // A destroyed WebView must not be used again, so a closed instance cannot be restarted
        // with start.
        destroy();
    }
}
