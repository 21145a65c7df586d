/*
 * Lets the user choose an image through a system chooser and reports the outcome to the listener
 * held by the base picker class. A picker started before the fragment is attached is kept in
 * pendingIntent and launched from onCreate. The result maps to one of three listener calls, after
 * which the fragment finishes itself.
 */
package com.pspdfkit.document.image;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class GalleryPickerFragment extends BasePickerFragment {

    private static final int REQUEST_CODE = 100;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pendingIntent != null) {
            startPicker(pendingIntent);
            // Cleared so that the same intent is not started a second time.
            pendingIntent = null;
        }
    }

    @Override
    protected void startPicker(@NonNull Intent intent) {
        if (isAdded()) {
            startActivityForResult(intent, getRequestCode());
        } else {
            this.pendingIntent = intent;
        }
    }

    @Override
    protected void onPickerResult(int resultCode, Intent data) {
        final ImagePickerManager.ImagePickerListener listener = this.listener;
        if (listener != null) {
            // A successful result without a data URI is reported as a failure, not as a pick.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                listener.onImagePicked(data.getData());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onPickCancelled();
            } else {
                listener.onPickFailed();
            }
            finish();
        }
    }

    @Nullable
    @Override
    protected Intent createPickerIntent() {
        final Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        final PackageManager packageManager = getContext().getPackageManager();
        // When no activity can handle image content, null is returned instead of a chooser.
        if (intent.resolveActivity(packageManager) == null) {
            // No application can handle the intent.
            return null;
        }
        return Intent.createChooser(intent, "");
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

}
