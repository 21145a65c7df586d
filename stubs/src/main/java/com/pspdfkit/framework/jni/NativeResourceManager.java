// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Reads and writes the resources, such as images, of the annotations of a document of the engine.
 */
public abstract class NativeResourceManager {

    public static final class CppProxy extends NativeResourceManager {
        private final NativeDocument document;

        private CppProxy(NativeDocument document) {
            this.document = document;
        }

        @Override
        public String createImageResource(NativeAnnotation annotation, RectF frame, Matrix transformation, NativeDataProvider imageProvider) {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public String findResource(NativeAnnotation annotation) {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public NativeImageResourceInformation getImageInformation(String resourceName) {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public NativeResult getImageResource(String resourceName, Bitmap bitmap) {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public NativeResult setImageResource(String resourceName, RectF frame, Matrix transformation, NativeDataProvider imageProvider) {
            throw new UnsupportedOperationException("pending");
        }
    }

    public static NativeResourceManager create(NativeDocument document) {
        return new CppProxy(document);
    }

    public abstract String createImageResource(NativeAnnotation annotation, RectF frame, Matrix transformation, NativeDataProvider imageProvider);

    public abstract String findResource(NativeAnnotation annotation);

    public abstract NativeImageResourceInformation getImageInformation(String resourceName);

    public abstract NativeResult getImageResource(String resourceName, Bitmap bitmap);

    public abstract NativeResult setImageResource(String resourceName, RectF frame, Matrix transformation, NativeDataProvider imageProvider);
}
