package com.pspdfkit.media;

public interface MediaContent {

    /**
     * Loads new media into this content view.
     * @param fileName Address of the media to load.
     */
    void loadMedia(String url, String fileName);

    /**
     * Frees resources; in MediaWebView this destroys the WebView for good.
     */
    void release();

}
