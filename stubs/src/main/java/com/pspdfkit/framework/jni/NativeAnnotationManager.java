// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Reads, creates, changes and draws the annotations of a document of the engine. This stand-in reads no annotation
 * of a document, so it lists none, and it holds no licence for annotation editing, so it changes none.
 */
public abstract class NativeAnnotationManager {

    public static final class CppProxy extends NativeAnnotationManager {
        private final NativeDocument document;

        private CppProxy(NativeDocument document) {
            this.document = document;
        }

        @Override
        public NativeAnnotation createAnnotation(int pageIndex, NativeAnnotationType type) {
            throw new IllegalStateException("Annotation editing is not licensed.");
        }

        @Override
        public void draw(NativeAnnotation annotation, Bitmap bitmap, int pageIndex, int pageWidth, int pageHeight, int objectNumber) {
            throw new IllegalArgumentException("No such annotation: " + annotation);
        }

        /**
         * @return The list of the page's annotations, as a buffer of the annotation list schema: an empty list.
         */
        @Override
        public byte[] getAnnotations(int pageIndex) {
            if (pageIndex < 0 || pageIndex >= document.getPageCount()) {
                throw new IllegalArgumentException("Invalid page index: " + pageIndex);
            }
            // The root offset, then a vtable of no fields (its size and the table's, 4 bytes each), then the table
            // with the distance back to its vtable.
            return ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(8).putShort((short) 4).putShort((short) 4).putInt(4).array();
        }

        @Override
        public byte[] getProperties(NativeAnnotation annotation) {
            throw new IllegalArgumentException("No such annotation: " + annotation);
        }

        /**
         * @return No annotation of the page changed: none is held.
         */
        @Override
        public ArrayList<NativeAnnotationMapping> refreshCacheForPage(int pageIndex) {
            return new ArrayList<>();
        }

        @Override
        public void removeAnnotation(NativeAnnotation annotation) {
            throw new IllegalStateException("Annotation editing is not licensed.");
        }

        /**
         * Changes are written to the document as they are made, so none wait to be written here.
         */
        @Override
        public void synchronizeToBackend() {
        }

        @Override
        public RectF updateProperties(NativeAnnotation annotation, byte[] properties) {
            throw new IllegalStateException("Annotation editing is not licensed.");
        }
    }

    /**
     * @param schemaProvider The schema of the annotation properties; this stand-in does not read it.
     */
    public static NativeAnnotationManager create(NativeDocument document, NativeDataProvider schemaProvider) {
        return new CppProxy(document);
    }

    public abstract NativeAnnotation createAnnotation(int pageIndex, NativeAnnotationType type);

    public abstract void draw(NativeAnnotation annotation, Bitmap bitmap, int pageIndex, int pageWidth, int pageHeight, int objectNumber);

    public abstract byte[] getAnnotations(int pageIndex);

    public abstract byte[] getProperties(NativeAnnotation annotation);

    public abstract ArrayList<NativeAnnotationMapping> refreshCacheForPage(int pageIndex);

    public abstract void removeAnnotation(NativeAnnotation annotation);

    public abstract void synchronizeToBackend();

    public abstract RectF updateProperties(NativeAnnotation annotation, byte[] properties);
}
