// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;

/**
 * Changes the pages of a document of the engine.
 */
public abstract class NativeDocumentEditor {

    public static final class CppProxy extends NativeDocumentEditor {
        private final NativeDocument document;

        private CppProxy(NativeDocument document) {
            this.document = document;
        }

        @Override
        public void render(int pageIndex, Bitmap bitmap, NativePageRenderingConfig config) {
            document.getPage(pageIndex).renderPage(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), config);
        }
    }

    /**
     * Draws a page of the edited document into the whole bitmap.
     */
    public abstract void render(int pageIndex, Bitmap bitmap, NativePageRenderingConfig config);
}
