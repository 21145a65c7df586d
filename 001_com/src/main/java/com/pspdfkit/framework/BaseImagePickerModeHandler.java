package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.Stamp;
import com.pspdfkit.document.image.BitmapLoader;
import com.pspdfkit.document.image.ImagePickerManager;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.utils.Size;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Base of the image stamp modes: attached to a page, the mode starts its picker (unless the picker fragment, kept
 * under {@link #getFragmentTag()}, is still there); the picked image becomes an image stamp of the image's aspect
 * ratio, centered on the page and at most half its size, and the mode ends.
 */
public abstract class BaseImagePickerModeHandler implements PageModeHandler {

    @NonNull protected final AnnotationCreationController binding;
    @NonNull protected final Context context;
    protected int pageIndex;
    @Nullable protected PageLayout pageLayout;
    @Nullable protected ImagePickerManager imagePicker;

    public BaseImagePickerModeHandler(@NonNull AnnotationCreationController binding) {
        this.binding = binding;
        this.context = binding.getViewContext();
    }

    /** Shows the picker through {@link #imagePicker}. */
    protected abstract void startImagePicking();

    /** Called after the picked image has been placed. */
    protected abstract void onImagePicked(@NonNull Uri uri);

    /** @return The tag of this page's picker fragment. */
    protected abstract String getFragmentTag();

    @Override
    public void attachToView(@NonNull PageViewContainer pageView, EventDispatcher events) {
        pageLayout = pageView.getParentView();
        pageIndex = pageLayout.getState().pageIndex;
        binding.onHandlerAttached(this);
        final FragmentManager fragmentManager = binding.getPdfFragment().getFragmentManager();
        if (fragmentManager == null) return;
        imagePicker = new ImagePickerManager(fragmentManager, getFragmentTag());
        // One listener per attach. Picking failures and cancellations both end the mode without
        // placing anything.
        imagePicker.setListener(new ImagePickerManager.ImagePickerListener() {
            @Override
            public void onImagePicked(@NonNull final Uri uri) {
                BitmapLoader.loadBitmapAsync(context, uri).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        placeImage(binding, pageIndex, bitmap);
                        // The qualified this calls the handler's own hook. An unqualified call
                        // would recurse into this listener's method of the same name.
                        BaseImagePickerModeHandler.this.onImagePicked(uri);
                        binding.exitActiveMode();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // An image that cannot be decoded ends the mode with no stamp.
                        binding.exitActiveMode();
                    }
                });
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
        });
        // A fragment still present under this tag means a picker is already showing, so none is
        // started again.
        if (!imagePicker.hasFragment()) {
            startImagePicking();
        }
    }

    /** Places the image as a stamp of its aspect ratio in the middle of the page, at most half the page's size. */
    static void placeImage(@NonNull AnnotationCreationController binding, int pageIndex, @NonNull Bitmap bitmap) {
        final Size page = binding.getPdfFragment().getDocument().getPageSize(pageIndex);
        // Picks the factor that fits the bitmap into half the page in both directions. For
        // example, a 600 by 800 page and a 1000 by 500 bitmap give min(300/1000, 400/500) = 0.3.
        final float scale = Math.min(page.width / 2 / bitmap.getWidth(), page.height / 2 / bitmap.getHeight());
        // The factor is capped at 1, so small images keep their width and are never enlarged. A
        // uniform width keeps the aspect ratio: 1000 × 0.3 = 300.
        final StampAnnotation stamp = Stamp.fromBitmap(bitmap).setUniformWidth(bitmap.getWidth() * Math.min(1f, scale)).build().createAnnotation(pageIndex);
        final RectF bounds = stamp.getBounds();
        // Moves the stamp's center onto the page center, for example to (300, 400) on a 600 by 800
        // page.
        bounds.offset(page.width / 2 - bounds.centerX(), page.height / 2 - bounds.centerY());
        stamp.setBounds(bounds);
        binding.getPdfFragment().addAnnotationToPage(stamp, false);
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
        // The picker is null when there was no fragment manager at attach.
        if (imagePicker != null) {
            imagePicker.dismiss();
        }
        return false;
    }

    @Override
    public boolean onDeactivate() {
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
