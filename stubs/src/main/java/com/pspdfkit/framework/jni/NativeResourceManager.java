// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Reads and writes the resources, such as images, of the annotations of a document of the engine. This stand-in
 * reads no annotation, so it knows no resource, and it holds no licence for annotation editing, so it writes none.
 */
public abstract class NativeResourceManager {

    public static final class CppProxy extends NativeResourceManager {
        private CppProxy() {
        }

        @Override
        public String createImageResource(NativeAnnotation annotation, RectF frame, Matrix transformation, NativeDataProvider imageProvider) {
            throw new IllegalStateException("Annotation editing is not licensed.");
        }

        /**
         * @return The name of the annotation's resource: none is known.
         */
        @Override
        public String findResource(NativeAnnotation annotation) {
            return null;
        }

        @Override
        public NativeImageResourceInformation getImageInformation(String resourceName) {
            throw new IllegalArgumentException("No such resource: " + resourceName);
        }

        @Override
        public NativeResult getImageResource(String resourceName, Bitmap bitmap) {
            return new NativeResult(true, "No such resource: " + resourceName);
        }

        @Override
        public NativeResult setImageResource(String resourceName, RectF frame, Matrix transformation, NativeDataProvider imageProvider) {
            return new NativeResult(true, "Annotation editing is not licensed.");
        }
    }

    public static NativeResourceManager create(NativeDocument document) {
        return new CppProxy();
    }

    public abstract String createImageResource(NativeAnnotation annotation, RectF frame, Matrix transformation, NativeDataProvider imageProvider);

    public abstract String findResource(NativeAnnotation annotation);

    public abstract NativeImageResourceInformation getImageInformation(String resourceName);

    public abstract NativeResult getImageResource(String resourceName, Bitmap bitmap);

    public abstract NativeResult setImageResource(String resourceName, RectF frame, Matrix transformation, NativeDataProvider imageProvider);
}
