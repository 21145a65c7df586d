package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import com.pspdfkit.document.image.BitmapLoader;
import com.pspdfkit.document.image.ImagePickerManager;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.framework.views.page.PageLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Base of the creation modes that put a picked image on the page: attached to a page, the mode starts the camera
 * picker (unless its picker fragment, kept under {@link #getFragmentTag()}, is still there), and a picked image is
 * placed on the page and handed to {@link #insertImage(Uri)}. The mode draws nothing and takes no touches.
 */
public abstract class BaseAnnotationModeHandler implements PageModeHandler, ImagePickerManager.ImagePickerListener {

    @NonNull protected final AnnotationCreationController binding;
    @NonNull protected final Context context;
    protected int pageIndex;
    @Nullable protected PageLayout pageLayout;
    @Nullable protected ImagePickerManager imagePicker;

    public BaseAnnotationModeHandler(@NonNull AnnotationCreationController binding) {
        this.binding = binding;
        this.context = binding.getViewContext();
    }

    /** Puts the picked image on the page. */
    protected abstract void insertImage(@NonNull Uri imageUri);

    /** Closes the picker. */
    protected abstract void dismissPicker();

    /** @return The tag of this page's picker fragment. */
    protected abstract String getFragmentTag();

    @Override
    public void attachToView(@NonNull PageViewContainer pageView, EventDispatcher events) {
        pageLayout = pageView.getParentView();
        // The page index is taken once, at attach, and used for every image placed later.
        pageIndex = pageLayout.getState().pageIndex;
        // The controller learns of the handler before the picker is made, so it is attached even
        // when no picker can be shown.
        binding.onHandlerAttached(this);
        final FragmentManager fragmentManager = binding.getPdfFragment().getFragmentManager();
        // Without a fragment manager there is no picker: the picker stays null and the mode waits.
        if (fragmentManager == null) return;
        imagePicker = new ImagePickerManager(fragmentManager, getFragmentTag());
        imagePicker.setListener(this);
        // An existing fragment under this tag means a picker is already there, so a second one is
        // not started.
        if (!imagePicker.hasFragment()) {
            imagePicker.showCameraPicker();
        }
    }

    /** Places the picked image on the page (as the gallery's mode does), hands it to {@link #insertImage(Uri)}, and ends the mode. */
    @Override
    public void onImagePicked(@NonNull final Uri uri) {
        // Decoding runs asynchronously and the result is handled on the main thread. The image is
        // placed before the subclass sees it, and the mode ends after. A decoding error also ends
        // the mode, with nothing placed.
        BitmapLoader.loadBitmapAsync(context, uri).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> {
            BaseImagePickerModeHandler.placeImage(binding, pageIndex, bitmap);
            insertImage(uri);
            binding.exitActiveMode();
        }, error -> binding.exitActiveMode());
    }

    @Override
    public void onPickFailed() {
        binding.exitActiveMode();
    }

    @Override
    public void onPickCancelled() {
        binding.exitActiveMode();
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        return false;
    }

    @Override
    public void onMatrixChanged(@NonNull Matrix pageToScreenMatrix) {
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public boolean onCancel() {
        dismissPicker();
        return false;
    }

    @Override
    public boolean onDeactivate() {
        // Deactivation closes the picker first, through the same path as cancelling.
        onCancel();
        binding.deselectAnnotation(this);
        return false;
    }

    @Override
    public boolean onActivate() {
        binding.onAnnotationRemoved(this);
        return false;
    }
}
