/*
 * Shows web content for a media link in a WebView with JavaScript, plugins, pop-up windows, zoom
 * and file access turned on. A page-finished hook tells the MediaViewListener, if one is set, that
 * content is ready. start loads the URL and close destroys the view.
 */
package com.pspdfkit.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A simple extension of the default Android
 * WebView with more settings enabled and a listener for the loaded contents.
 */
public class MediaWebView extends WebView implements MediaViewController {

    MediaViewListener listener;

    public MediaWebView(final Context context) {
        super(context);
        configureWebView();
    }

    public MediaWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        configureWebView();
    }

    public MediaWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        configureWebView();
    }

    /** Configure the webview and setup the client. */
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
        // The client stays attached for the life of the view, so onContentReady fires after every
        // finished page load, not just the first.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onContentReady();
                }
            }
        });
        setWebChromeClient(new WebChromeClient());
    }

    public void setMediaViewListener(final MediaViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void start(final String parameters, final String url) {
        String navigateTo = url;
        if (!navigateTo.startsWith("http://") && !navigateTo.startsWith("https://")) {
            navigateTo = "http://" + navigateTo;
        }
        loadUrl(navigateTo);
    }

    @Override
    public void close() {
        // Once destroyed, this WebView cannot load content again, so start must not be called
        // after close.
        destroy();
    }
}
