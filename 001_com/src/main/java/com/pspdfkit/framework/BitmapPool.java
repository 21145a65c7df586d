package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a few bitmaps that are no longer used, to hand them out again instead of allocating new ones.
 */
public final class BitmapPool {

    /**
     * Caps the pool. A bitmap given back when the pool is full is recycled at once.
     */
    private static final int MAX_POOLED_BITMAPS = 8;

    @NonNull private final List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * @return A cleared bitmap of the given size, from the pool if one fits.
     */
    @NonNull
    public synchronized Bitmap obtainBitmap(int width, int height) {
        final Iterator<Bitmap> iterator = bitmaps.iterator();
        while (iterator.hasNext()) {
            final Bitmap bitmap = iterator.next();
            // Only an exact width and height match is reused.
            if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                iterator.remove();
                // Erased so the previous user's pixels do not show through.
                bitmap.eraseColor(Color.TRANSPARENT);
                return bitmap;
            }
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Puts a bitmap that is no longer used into the pool, or recycles it if the pool is full.
     */
    public synchronized void recycle(@Nullable Bitmap bitmap) {
        // Null and recycled bitmaps are ignored. Immutable bitmaps cannot be erased for reuse, so
        // they are neither pooled nor recycled here.
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
            return;
        }
        if (bitmaps.size() < MAX_POOLED_BITMAPS) {
            bitmaps.add(bitmap);
        } else {
            bitmap.recycle();
        }
    }
}
