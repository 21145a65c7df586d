/*
 * Image stamp handler that opens the gallery picker when image picking starts; a picked image is
 * ignored here.
 */
package com.pspdfkit.framework;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public final class GalleryImageStampModeHandler extends BaseImagePickerModeHandler {

    public GalleryImageStampModeHandler(@NonNull AnnotationCreationController specialModeManager) {
        super(specialModeManager);
    }

    @NonNull @Override public final AnnotationTool getSpecialMode() { return AnnotationTool.IMAGE; }
    @NonNull @Override public final AnnotationType getAnnotationType() { return AnnotationType.IMAGE_ANNOTATIONS; }

    @Override protected final void onImagePicked(@NonNull Uri uri) {
        // not handled
    }

    @Override protected final void startImagePicking() {
        // No picker is shown while imagePicker is null.
        if (imagePicker != null) {
            imagePicker.showGalleryPicker();
        }
    }

    @Override protected final String getFragmentTag() {
        // The tag ends with pageIndex, so each page gets its own picker fragment tag.
        return new StringBuilder("com.pspdfkit.ui.GalleryImageStampAnnotationModeHandler.FRAGMENT_TAG.").append(pageIndex)
                .toString();
    }
}
