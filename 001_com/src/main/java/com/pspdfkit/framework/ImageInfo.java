package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Size, type and EXIF orientation of an image, read without decoding its pixels.
 */
public final class ImageInfo {

    public final int width;
    public final int height;
    @Nullable public final String mimeType;
    /** The EXIF orientation tag (1 is upright). */
    public final int orientation;

    private ImageInfo(int width, int height, @Nullable String mimeType, int orientation) {
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
        this.orientation = orientation;
    }

    @NonNull
    public static ImageInfo fromUri(@NonNull Context context, @NonNull Uri uri) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds and MIME type are read; decodeStream allocates no pixels and returns
        // null.
        options.inJustDecodeBounds = true;
        InputStream stream = open(context, uri);
        try {
            BitmapFactory.decodeStream(stream, null, options);
        } finally {
            stream.close();
        }
        // If the decoder cannot parse the stream, the size is left at -1 or 0. That is turned into
        // an IOException instead of an info with no size.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image: " + uri);
        }

        int orientation = ExifInterface.ORIENTATION_NORMAL;
        // EXIF is read from a stream only from API 24, and only for JPEGs; other images report the
        // normal orientation. The stream is opened again because the first one was consumed and
        // closed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "image/jpeg".equals(options.outMimeType)) {
            stream = open(context, uri);
            try {
                orientation = new ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } finally {
                stream.close();
            }
        }
        return new ImageInfo(options.outWidth, options.outHeight, options.outMimeType, orientation);
    }

    @NonNull
    private static InputStream open(@NonNull Context context, @NonNull Uri uri) throws IOException {
        final InputStream stream = context.getContentResolver().openInputStream(uri);
        // The resolver may return null instead of throwing, so callers see one kind of failure.
        if (stream == null) {
            throw new IOException("Could not open image input stream: " + uri);
        }
        return stream;
    }
}
