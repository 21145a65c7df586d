package com.pspdfkit.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pspdfkit.PspdfkitResourceIds.StringResources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows the image of a media link in the media dialog. The image is read off the main thread, from a {@code file:}
 * or {@code content:} URI through the content resolver, else through its URL; the listener is told when it is shown
 * or could not be read.
 */
public class GalleryMediaView extends FrameLayout {

    @NonNull private final ImageView imageView;
    @Nullable private MediaViewListener listener;
    @Nullable private Disposable loading;

    public GalleryMediaView(@NonNull Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setContentDescription(context.getString(StringResources.pspdf__gallery_item_img_desc));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMediaViewListener(@Nullable MediaViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the image at the given address.
     *
     * @param url      The address of the image.
     * @param mimeType Its MIME type, if known (unused: the image's own data tells its format).
     */
    public void loadMedia(@NonNull final String url, @Nullable String mimeType) {
        // Dropping the previous load stops a slower, older image from replacing a newer one or
        // reaching the listener.
        if (loading != null) loading.dispose();
        // The background read captures only the application context, not the view's own context.
        final Context context = getContext().getApplicationContext();
        loading = Single.fromCallable(() -> {
            final Uri uri = Uri.parse(url);
            // Only file: and content: go through the content resolver. Any other scheme goes to
            // java.net.URL, whose failures end in onMediaError.
            try (InputStream in = "file".equals(uri.getScheme()) || "content".equals(uri.getScheme())
                    ? context.getContentResolver().openInputStream(uri) : new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null, rather than throwing, for data it cannot decode. This
                // turns that into an error for the listener.
                if (bitmap == null) throw new IOException("Not an image: " + url);
                return bitmap;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> {
            imageView.setImageBitmap(bitmap);
            if (listener != null) listener.onMediaLoaded();
        }, error -> {
            if (listener != null) listener.onMediaError();
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A pending load is stopped so that it sets no bitmap and calls no listener after the view
        // has left the window.
        if (loading != null) loading.dispose();
    }
}
