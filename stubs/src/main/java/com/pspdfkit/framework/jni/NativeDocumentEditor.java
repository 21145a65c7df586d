// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;

/**
 * Changes the pages of a document of the engine.
 */
public abstract class NativeDocumentEditor {

    public static final class CppProxy extends NativeDocumentEditor {
        private CppProxy() {
        }

        @Override
        public void render(int pageIndex, Bitmap bitmap, NativePageRenderingConfig config) {
            throw new UnsupportedOperationException("pending");
        }
    }

    public abstract void render(int pageIndex, Bitmap bitmap, NativePageRenderingConfig config);
}
