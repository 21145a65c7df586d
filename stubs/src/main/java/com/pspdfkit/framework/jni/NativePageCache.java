// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The engine's cache of rendered pages: it keeps the most recently used pages up to a size in bytes.
 */
public abstract class NativePageCache {

    public static final class CppProxy extends NativePageCache {
        private final LinkedHashMap<String, Bitmap> pages = new LinkedHashMap<>(16, 0.75f, true);
        private int size;
        private int usedBytes;

        private CppProxy(int size) {
            this.size = size;
        }

        /**
         * @return The page kept under the key if it has the given size, else {@code null}.
         */
        synchronized Bitmap get(String key, int width, int height) {
            final Bitmap page = pages.get(key);
            return page != null && page.getWidth() == width && page.getHeight() == height ? page : null;
        }

        synchronized void put(String key, Bitmap page) {
            final Bitmap replaced = pages.put(key, page);
            usedBytes += page.getByteCount() - (replaced == null ? 0 : replaced.getByteCount());
            trim();
        }

        /** Removes the pages kept under the key and under the keys it begins (a page's images of each open and change). */
        @Override
        public synchronized void remove(String key) {
            final Iterator<Map.Entry<String, Bitmap>> iterator = pages.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, Bitmap> page = iterator.next();
                if (page.getKey().startsWith(key)) {
                    usedBytes -= page.getValue().getByteCount();
                    iterator.remove();
                }
            }
        }

        @Override
        public synchronized void setSize(int size) {
            this.size = size;
            trim();
        }

        private void trim() {
            final Iterator<Map.Entry<String, Bitmap>> iterator = pages.entrySet().iterator();
            while (usedBytes > size && iterator.hasNext()) {
                usedBytes -= iterator.next().getValue().getByteCount();
                iterator.remove();
            }
        }
    }

    /**
     * @param size The most bytes the cached pages may take.
     */
    public static NativePageCache create(int size) {
        return new CppProxy(size);
    }

    public abstract void remove(String key);

    public abstract void setSize(int size);
}
