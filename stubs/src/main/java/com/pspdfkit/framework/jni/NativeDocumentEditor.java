// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.pspdfkit.utils.Size;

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

        @Override
        public int getPageCount() {
            return document.getPageCount();
        }

        @Override
        public Size getRotatedPageSize(int pageIndex) {
            final NativePage page = document.getPage(pageIndex);
            final RectF box = page.getBox(NativePDFBoxType.CROPBOX);
            final float width = Math.abs(box.width());
            final float height = Math.abs(box.height());
            return page.getRotation() % 2 == 0 ? new Size(width, height) : new Size(height, width);
        }
    }

    /**
     * Draws a page of the edited document into the whole bitmap.
     */
    public abstract void render(int pageIndex, Bitmap bitmap, NativePageRenderingConfig config);

    /**
     * @return The number of pages of the edited document.
     */
    public abstract int getPageCount();

    /**
     * @return The size of a page of the edited document as shown: its crop box, turned by its rotation.
     */
    public abstract Size getRotatedPageSize(int pageIndex);
}
