// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.RectF;
import java.util.ArrayList;

/**
 * Reads, creates, changes and draws the annotations of a document of the engine.
 */
public abstract class NativeAnnotationManager {

    public static final class CppProxy extends NativeAnnotationManager {
        private final NativeDocument document;

        private CppProxy(NativeDocument document) {
            this.document = document;
        }

        @Override
        public NativeAnnotation createAnnotation(int pageIndex, NativeAnnotationType type) {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public void draw(NativeAnnotation annotation, Bitmap bitmap, int pageIndex, int pageWidth, int pageHeight, int objectNumber) {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public byte[] getAnnotations(int pageIndex) {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public byte[] getProperties(NativeAnnotation annotation) {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public ArrayList<NativeAnnotationMapping> refreshCacheForPage(int pageIndex) {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public void removeAnnotation(NativeAnnotation annotation) {
            throw new UnsupportedOperationException("pending");
        }

        /**
         * Changes are written to the document as they are made, so none wait to be written here.
         */
        @Override
        public void synchronizeToBackend() {
        }

        @Override
        public RectF updateProperties(NativeAnnotation annotation, byte[] properties) {
            throw new UnsupportedOperationException("pending");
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
