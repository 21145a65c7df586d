// Stands in for the native engine of the PDF library (the 1.5.0 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The engine's static entry points: page rendering (handed on to the page's {@link NativePage}, which draws with
 * PDFBox), a memory cache of rendered bitmaps, and the licence facts. This stand-in holds no licence.
 */
public final class PSPDFKitNative {

    private static int cacheSize = 0;
    private static final Map<String, Bitmap> CACHE = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);

    /** Sets the most bytes the memory cache's bitmaps take (the callers pass sizes in bytes). */
    public static void initCache(int size) {
        synchronized (CACHE) {
            cacheSize = size;
            trimCache();
        }
    }

    /** Drops the least recently used bitmaps until the cache's bitmaps take at most its size. */
    private static void trimCache() {
        long bytes = 0;
        for (Bitmap cached : CACHE.values()) bytes += cached.getByteCount();
        Iterator<Bitmap> eldest = CACHE.values().iterator();
        while (bytes > cacheSize && eldest.hasNext()) {
            bytes -= eldest.next().getByteCount();
            eldest.remove();
        }
    }

    public static void clearCache() {
        synchronized (CACHE) {
            CACHE.clear();
        }
    }

    /** Draws the cached bitmap of the key into the given one; false if the key is not cached at that size. */
    public static boolean getFromCache(String key, Bitmap bitmap) {
        final Bitmap cached;
        synchronized (CACHE) {
            cached = CACHE.get(key);
        }
        if (cached == null || cached.getWidth() != bitmap.getWidth() || cached.getHeight() != bitmap.getHeight()) {
            return false;
        }
        new Canvas(bitmap).drawBitmap(cached, 0, 0, null);
        return true;
    }

    public static void putToCache(String key, Bitmap bitmap) {
        final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        synchronized (CACHE) {
            CACHE.put(key, copy);
            trimCache();
        }
    }

    /**
     * Draws the page of the raw pointer on white, scaled to {@code width} x {@code height} and moved so that its
     * point ({@code left}, {@code top}) lands on the bitmap's corner.
     */
    public static void renderPageToBitmap(long rawPointer, Bitmap bitmap, int left, int top, int width, int height) {
        final NativePage page = Page.forPointer(rawPointer);
        if (page == null) {
            throw new IllegalArgumentException("No page for pointer " + rawPointer);
        }
        page.renderPage(bitmap, -left, -top, width - left, height - top, new NativePageRenderingConfig(Color.WHITE,
                null, true, new ArrayList<Integer>(), new ArrayList<NativeAnnotationType>(), true, true, true, false,
                true, (byte) 2, true, false, false));
    }

    /** @return False: this stand-in holds no licence, demo or other. */
    public static boolean isDemoLicense() {
        return false;
    }

    /** @return The licence id: none, as this stand-in holds no licence. */
    @Nullable
    public static String lid() {
        return null;
    }

    /** @return The licence's description. */
    public static String lstr() {
        return "No licence.";
    }

    private PSPDFKitNative() {
    }
}
