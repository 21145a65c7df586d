package com.pspdfkit.document.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes a photo with the device's camera app. The camera returns the photo in its result; it is
 * written to a temporary file whose URI is handed to the listener (see
 * {@link CameraImageUtils#handleCapturedImage}).
 */
public class CameraPickerFragment extends BasePickerFragment {

    private static final int REQUEST_CODE = 101;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A picker requested before the fragment was attached starts here and runs once.
        if (pendingIntent != null) {
            startPicker(pendingIntent);
            pendingIntent = null;
        }
    }

    @Override
    protected void startPicker(@NonNull Intent intent) {
        // startActivityForResult needs an attached fragment; until then the intent waits in
        // pendingIntent.
        if (isAdded()) {
            startActivityForResult(intent, getRequestCode());
        } else {
            this.pendingIntent = intent;
        }
    }

    @Override
    protected void onPickerResult(int resultCode, Intent data) {
        final ImagePickerManager.ImagePickerListener listener = this.listener;
        if (listener == null) {
            return;
        }
        // The camera app returns the photo as a Bitmap in the "data" extra. A missing extra leaves
        // photo null, which is reported as a failure.
        final Object photo = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
        // A context is needed to reach the cache folder for the temporary file.
        if (resultCode == Activity.RESULT_OK && photo instanceof Bitmap && getContext() != null) {
            try {
                listener.onImagePicked(writeTemporaryImage((Bitmap) photo));
            } catch (IOException e) {
                listener.onPickFailed();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPickCancelled();
        } else {
            listener.onPickFailed();
        }
        // The fragment removes itself after every outcome it reports; without a listener it
        // returns before reaching this line.
        finish();
    }

    @NonNull
    private Uri writeTemporaryImage(@NonNull Bitmap photo) throws IOException {
        final File file = CameraImageUtils.createTemporaryImageFile(getContext());
        final OutputStream out = new FileOutputStream(file);
        try {
            // The photo is written as JPEG at quality 95.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }

    @Nullable
    @Override
    protected Intent createPickerIntent() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture.
        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
            // No camera app.
            return null;
        }
        return intent;
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
