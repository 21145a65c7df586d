package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class that can load image data to byte arrays.
 */
public final class ImageLoader {
    /** Maximal width and height in pixels of a loaded image. */
    private static final int MAX_IMAGE_SIZE = 2048;

    /**
     * Returns a PageInfo that contains the image data as a JPEG file.
     * @param context The context that is used to open the file.
     * @param imageUri The url of the image file.
     * @param rotation The rotation in degrees to apply to the image.
     *
     * @return An encoded JPEG image and its width and height.
     */
    @NonNull
    public static PageInfo loadEncodedImage(@NonNull final Context context, @NonNull final Uri imageUri, final int rotation) throws IOException {
        // Java's remainder keeps the sign, so -90 stays -90. A rotation of 360 becomes 0 and
        // allows the pass-through path.
        final int normalizedRotation = rotation % 360;
        final ImageInfo imageInfo = ImageInfo.fromUri(context, imageUri);
        final int imageWidth = imageInfo.width;
        final int imageHeight = imageInfo.height;

        final int outWidth = Math.min(MAX_IMAGE_SIZE, imageWidth);
        final int outHeight = Math.min(MAX_IMAGE_SIZE, imageHeight);

        final byte[] imageData;
        final int outImageWidth;
        final int outImageHeight;
        // Orientation 1 is required here. Any other EXIF orientation would be left unapplied if
        // the raw bytes were copied.
        if ("image/jpeg".equals(imageInfo.mimeType) && imageWidth == outWidth && imageHeight == outHeight &&
            imageInfo.orientation == 1 && normalizedRotation == 0) {
            // Already a JPEG within bounds and without any transformation: pass the raw bytes through.
            final InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
            if (imageStream == null) {
                throw new IOException("Could not open image input stream: " + imageUri);
            }
            // The reported size comes from ImageInfo, not from decoding.
            imageData = StringNormalizer.readFully(imageStream);
            imageStream.close();
            outImageWidth = imageWidth;
            outImageHeight = imageHeight;
        } else {
            Bitmap bitmap = decodeSampledBitmap(context, imageUri, imageInfo);
            if (normalizedRotation != 0) {
                // Rotate the image.
                final Matrix rotationMatrix = new Matrix();
                // This is the caller's rotation, applied on top of any EXIF orientation handled
                // during decoding.
                rotationMatrix.postRotate(normalizedRotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);
            }
            outImageWidth = bitmap.getWidth();
            outImageHeight = bitmap.getHeight();

            // Convert to jpeg with quality level 99.
            final ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 99, jpegStream);
            // The pixels are freed once compressed, and only the JPEG bytes are kept.
            bitmap.recycle();
            imageData = jpegStream.toByteArray();
        }
        return new PageInfo(imageData, outImageWidth, outImageHeight);
    }

    /**
     * Loads a bitmap and downsamples it if required.
     * @param context The context that is used to open the file.
     * @param imageUri The url of the image file.
     * @param imageInfo The info object indicating the orientation and width/height of the image, or null to read it from the image.
     * @return The rotated and downsampled bitmap.
     */
    @NonNull
    public static Bitmap decodeSampledBitmap(@NonNull final Context context, @NonNull final Uri imageUri, @Nullable final ImageInfo imageInfo) throws IOException {
        final InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
        if (imageStream == null) {
            throw new IOException("Could not open image input stream: " + imageUri);
        }
        // Determine required width and height.
        final ImageInfo meta;
        if (imageInfo == null) {
            meta = ImageInfo.fromUri(context, imageUri);
        } else {
            meta = imageInfo;
        }

        final int imageWidth = meta.width;
        final int imageHeight = meta.height;
        final int width = Math.min(MAX_IMAGE_SIZE, imageWidth);
        final int height = Math.min(MAX_IMAGE_SIZE, imageHeight);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Takes the larger per-axis ratio so that both sides fit. For 5000x3000, the ratios are
        // ceil(5000/2048)=3 and ceil(3000/2048)=2, giving 3.
        options.inSampleSize = (int) Math.max(Math.ceil(((float) imageWidth) / width), Math.ceil(((float) imageHeight) / height));
        final int original = options.inSampleSize;
        // highestOneBit(3)=2 differs from 3, so the value becomes 4. This decodes to about
        // 1250x750. An image already within bounds keeps a value of 1.
        int nextPowerOfTwo = Integer.highestOneBit(original);
        if (nextPowerOfTwo != original) {
            // Round up to the next power of two so the decoded bitmap does not exceed the maximum size.
            nextPowerOfTwo <<= 1;
        }
        options.inSampleSize = nextPowerOfTwo;

        Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
        // The stream is read once, and the size comes from meta rather than a bounds-only decode.
        imageStream.close();
        if (bitmap == null) {
            throw new IOException("Could not decode image: " + imageUri);
        }

        // Resample bitmap to hold the requested size.
        final int sampledSourceWidth = bitmap.getWidth();
        final int sampledSourceHeight = bitmap.getHeight();
        final int sampledTargetWidth = Math.min(sampledSourceWidth, width);
        final int sampledTargetHeight = Math.min(sampledSourceHeight, height);
        if (sampledSourceWidth != sampledTargetWidth || sampledSourceHeight != sampledTargetHeight) {
            // Create scaled bitmap.
            final Matrix transformationMatrix = new Matrix();
            // CENTER keeps the aspect ratio while fitting into the bounded size.
            transformationMatrix.setRectToRect(
                    // src rect
                    new RectF(0, 0, sampledSourceWidth, sampledSourceHeight),
                    // dst rect to scale
                    new RectF(0, 0, sampledTargetWidth, sampledTargetHeight),
                    Matrix.ScaleToFit.CENTER);
            // Apply exif orientation, if any.
            applyExifOrientation(transformationMatrix, meta.orientation);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, sampledSourceWidth, sampledSourceHeight, transformationMatrix, true);
        } else if (meta.orientation != 0) {
            Matrix matrix = new Matrix();
            applyExifOrientation(matrix, meta.orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, sampledSourceWidth, sampledSourceHeight, matrix, true);
        }
        return bitmap;
    }

    /**
     * Applies an appropriate transformation for the contained exif orientation flag.
     * @param matrix The transformation matrix to apply the transformation to.
     * @param orientation The exif orientation flag.
     */
    private static void applyExifOrientation(@NonNull final Matrix matrix, final int orientation) {
        // Rotate and/or flip the image as directed by the exif tag.
        switch (orientation) {
            // Cases follow the EXIF orientation tag values 1 to 8. A value of 1, or any unknown
            // value, leaves the matrix unchanged. Post operations apply after any scale already in
            // the matrix.
            case 2:
                matrix.postScale(-1, 1);
                break;
            case 4:
                matrix.postScale(1, -1);
                break;
            case 6:
                matrix.postRotate(90);
                break;
            case 3:
                matrix.postRotate(180);
                break;
            case 8:
                matrix.postRotate(270);
                break;
            case 5:
                matrix.postRotate(90);
                matrix.postScale(-1, 1);
                break;
            case 7:
                matrix.postRotate(270);
                matrix.postScale(-1, 1);
                break;
            default:
                // Do nothing.
                break;
        }
    }
}
