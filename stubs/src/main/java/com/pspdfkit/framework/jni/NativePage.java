// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * A page of a document of the engine.
 */
public abstract class NativePage {

    public static final class CppProxy extends NativePage {
        private CppProxy() {
        }

        @Override
        public RectF getBox(NativePDFBoxType boxType) {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public NativeTextParser getTextParser() {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public void renderPage(Bitmap bitmap, int left, int top, int right, int bottom, NativePageRenderingConfig config) {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public void renderPageWithCache(Bitmap bitmap, NativePageCache cache, String cacheKey, NativePageRenderingConfig config) {
            throw new UnsupportedOperationException("pending");
        }
    }

    public abstract RectF getBox(NativePDFBoxType boxType);

    public abstract NativeTextParser getTextParser();

    public abstract void renderPage(Bitmap bitmap, int left, int top, int right, int bottom, NativePageRenderingConfig config);

    public abstract void renderPageWithCache(Bitmap bitmap, NativePageCache cache, String cacheKey, NativePageRenderingConfig config);
}
