/*
 * Implements every ImagePickerListener callback as an empty method, so a subclass can override
 * only the callbacks it needs.
 */
package com.pspdfkit.document.image;

import android.net.Uri;
import android.support.annotation.NonNull;

public class ImagePickerAdapter implements ImagePickerManager.ImagePickerListener {

    @Override
    public void onImagePicked(@NonNull Uri uri) {

    }

    @Override
    public void onPickFailed() {

    }

    @Override
    public void onPickCancelled() {

    }

    @Override
    public void onLoadingChanged(boolean loading) {

    }
}
