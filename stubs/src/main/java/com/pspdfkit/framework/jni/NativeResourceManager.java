// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.pspdfkit.utils.Size;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import java.io.IOException;

/**
 * Reads and writes the resources, such as images, of the annotations of a document of the engine. This stand-in
 * knows the images of image stamps: an image resource is the image of the stamp's appearance (written with PDFBox,
 * see {@link StampAppearances}), named after the stamp's id. It checks no licence itself.
 */
public abstract class NativeResourceManager {

    public static final class CppProxy extends NativeResourceManager {
        private static final String PREFIX = "image-";
        private final NativeDocument.CppProxy document;
        /** The page of each named resource's annotation. */
        private final java.util.Map<String, Integer> pages = new java.util.HashMap<>();

        private CppProxy(NativeDocument document) {
            this.document = (NativeDocument.CppProxy) document;
        }

        /** @return The annotation of the resource's name, or of the given annotation. */
        private PDAnnotation annotation(long id) throws IOException {
            final COSDictionary dictionary = document.annotationManager == null ? null : document.annotationManager.dictionaryOf(id);
            return dictionary == null ? null : PDAnnotation.createAnnotation(dictionary);
        }

        private PDAnnotation annotation(String resourceName) throws IOException {
            if (resourceName == null || !resourceName.startsWith(PREFIX)) {
                return null;
            }
            return annotation(Long.parseLong(resourceName.substring(PREFIX.length())));
        }

        @Override
        public String createImageResource(NativeAnnotation annotation, RectF frame, Matrix transformation, NativeDataProvider imageProvider) {
            final String name = PREFIX + annotation.getAnnotationID();
            pages.put(name, annotation.getPageIndex());
            final NativeResult result = setImageResource(name, frame, transformation, imageProvider);
            if (result.getHasError()) {
                throw new IllegalStateException(result.getErrorString());
            }
            return name;
        }

        /**
         * @return The name of the annotation's image resource, or {@code null} if it has none.
         */
        @Override
        public String findResource(NativeAnnotation annotation) {
            try {
                final PDAnnotation pdAnnotation = annotation(annotation.getAnnotationID());
                if (pdAnnotation == null || StampAppearances.image(pdAnnotation) == null) {
                    return null;
                }
                pages.put(PREFIX + annotation.getAnnotationID(), annotation.getPageIndex());
                return PREFIX + annotation.getAnnotationID();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public NativeImageResourceInformation getImageInformation(String resourceName) {
            try {
                final PDAnnotation pdAnnotation = annotation(resourceName);
                final PDImageXObject image = pdAnnotation == null ? null : StampAppearances.image(pdAnnotation);
                if (image == null) {
                    throw new IllegalArgumentException("No such resource: " + resourceName);
                }
                return new NativeImageResourceInformation(new Size(image.getWidth(), image.getHeight()));
            } catch (IOException e) {
                throw new IllegalArgumentException("No such resource: " + resourceName, e);
            }
        }

        @Override
        public NativeResult getImageResource(String resourceName, Bitmap bitmap) {
            try {
                final PDAnnotation pdAnnotation = annotation(resourceName);
                if (pdAnnotation != null && StampAppearances.drawImage(pdAnnotation, bitmap)) {
                    return new NativeResult(false, null);
                }
            } catch (IOException e) {
                return new NativeResult(true, e.getMessage());
            }
            return new NativeResult(true, "No such resource: " + resourceName);
        }

        /** Reads the whole image from the provider and makes it the stamp's appearance, in a frame of its size. */
        @Override
        public NativeResult setImageResource(String resourceName, RectF frame, Matrix transformation, NativeDataProvider imageProvider) {
            try {
                final PDAnnotation pdAnnotation = annotation(resourceName);
                if (pdAnnotation == null || !pages.containsKey(resourceName)) {
                    return new NativeResult(true, "No such resource: " + resourceName);
                }
                final byte[] data = imageProvider.read(imageProvider.getSize(), 0);
                final NativePage.CppProxy page = (NativePage.CppProxy) document.getPage(pages.get(resourceName));
                synchronized (page.pdfDocument()) {
                    StampAppearances.writeImage(page.pdfDocument(), pdAnnotation, data, Math.abs(frame.width()), Math.abs(frame.height()));
                }
                page.annotationsChanged++;
                return new NativeResult(false, null);
            } catch (IOException e) {
                return new NativeResult(true, e.getMessage());
            }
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
