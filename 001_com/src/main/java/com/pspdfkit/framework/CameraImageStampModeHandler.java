/*
 * Handles the camera stamp tool: it reports the CAMERA tool and the camera annotation type, passes
 * the captured image URI to CameraImageUtils with the view context, and dismisses the image picker
 * when one is shown.
 */
package com.pspdfkit.framework;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.pspdfkit.document.image.CameraImageUtils;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public final class CameraImageStampModeHandler extends BaseAnnotationModeHandler {

    public CameraImageStampModeHandler(@NonNull AnnotationCreationController binding) {
        super(binding);
    }

    @NonNull
    @Override
    public final AnnotationTool getSpecialMode() {
        return AnnotationTool.CAMERA;
    }

    @NonNull
    @Override
    public final AnnotationType getAnnotationType() {
        return AnnotationType.CAMERA_ANNOTATIONS;
    }

    @Override
    protected final void insertImage(@NonNull Uri imageUri) {
        CameraImageUtils.handleCapturedImage(context, imageUri);
    }

    @Override
    protected final void dismissPicker() {
        if (imagePicker != null) {
            imagePicker.dismiss();
        }
    }

    @Override
    protected final String getFragmentTag() {
        // Appending the page index gives each page's picker fragment its own tag.
        return "com.pspdfkit.ui.CameraImageStampAnnotationModeHandler.FRAGMENT_TAG." + pageIndex;
    }
}
