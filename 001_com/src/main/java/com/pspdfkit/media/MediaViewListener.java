/*
 * Callback pair reporting whether media loading succeeded or failed.
 */
package com.pspdfkit.media;

public interface MediaViewListener {

    void onMediaLoaded();
    void onMediaError();

}
