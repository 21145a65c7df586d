// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import com.tom_roush.pdfbox.util.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a processed copy of a document: its kept pages, their annotations kept, flattened or removed.
 */
public final class NativeProcessor {

    private NativeProcessor() {
    }

    /**
     * Processes the document of the configuration into a PDF file at the path; runs on the calling thread and tells
     * the delegate each page done, any error and the end.
     */
    public static void asyncProcessToFilePath(NativeProcessorConfiguration configuration, String path, NativeProcessorDelegate delegate) {
        PDDocument copy = null;
        try {
            copy = copyOf(configuration.document);
            final int total = copy.getNumberOfPages();
            // Removed from the last page on, so the indexes of the pages still to look at stay the same.
            for (int i = total - 1; i >= 0; i--) {
                if (configuration.pagesToKeep != null && !configuration.pagesToKeep.contains(i)) {
                    copy.removePage(i);
                }
            }
            int done = 0;
            for (PDPage page : copy.getPages()) {
                if (delegate.isCanceled()) {
                    delegate.completion(false, "Canceled");
                    return;
                }
                processAnnotations(copy, page, configuration.annotationProcessingMode);
                delegate.progress(++done, copy.getNumberOfPages());
            }
        } catch (IOException | RuntimeException e) {
            delegate.error(NativeProcessorErrorType.READ_ERROR, String.valueOf(e.getMessage()));
            close(copy);
            return;
        }
        try {
            copy.save(new File(path));
            delegate.completion(true, null);
        } catch (IOException | RuntimeException e) {
            delegate.error(NativeProcessorErrorType.WRITE_ERROR, "Could not write " + path + ": " + e.getMessage());
        } finally {
            close(copy);
        }
    }

    /**
     * @return A new document, independent of the engine's, with all pages of its sources in order.
     */
    static PDDocument copyOf(NativeDocument document) throws IOException {
        final List<PDDocument> sources = new ArrayList<>();
        for (int i = 0; i < document.getPageCount(); i++) {
            final PDDocument source = ((NativePage.CppProxy) document.getPage(i)).pdfDocument();
            if (!sources.contains(source)) {
                sources.add(source);
            }
        }
        final PDDocument copy = copyOf(sources.get(0));
        for (int i = 1; i < sources.size(); i++) {
            // The copy of a further source stays open until the whole copy is written; it is then unreferenced.
            for (PDPage page : copyOf(sources.get(i)).getPages()) {
                copy.importPage(page);
            }
        }
        return copy;
    }

    private static PDDocument copyOf(PDDocument source) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        synchronized (source) {
            source.save(bytes);
        }
        return PDDocument.load(bytes.toByteArray());
    }

    private static void processAnnotations(PDDocument document, PDPage page, NativeAnnotationProcessingMode mode) throws IOException {
        if (mode == NativeAnnotationProcessingMode.KEEP) {
            return;
        }
        final List<PDAnnotation> kept = new ArrayList<>();
        PDPageContentStream content = null;
        for (PDAnnotation annotation : page.getAnnotations()) {
            if (annotation instanceof PDAnnotationLink) {
                kept.add(annotation);
                continue;
            }
            final boolean drawn = mode == NativeAnnotationProcessingMode.FLATTEN ? !annotation.isHidden()
                    : mode == NativeAnnotationProcessingMode.PRINT && annotation.isPrinted();
            final PDAppearanceStream appearance = annotation.getNormalAppearanceStream();
            if (!drawn || appearance == null || appearance.getBBox() == null) {
                continue;
            }
            if (content == null) {
                content = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true);
            }
            content.saveGraphicsState();
            content.transform(placement(annotation.getRectangle(), appearance));
            content.drawForm(appearance);
            content.restoreGraphicsState();
        }
        if (content != null) {
            content.close();
        }
        page.setAnnotations(kept);
    }

    /**
     * @return The matrix that puts an appearance's box, turned by its own matrix, onto the annotation's rectangle.
     */
    private static Matrix placement(PDRectangle rectangle, PDAppearanceStream appearance) {
        final PDRectangle box = appearance.getBBox();
        final Matrix matrix = appearance.getMatrix();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        final float[][] corners = {{box.getLowerLeftX(), box.getLowerLeftY()}, {box.getUpperRightX(), box.getLowerLeftY()},
                {box.getUpperRightX(), box.getUpperRightY()}, {box.getLowerLeftX(), box.getUpperRightY()}};
        for (float[] corner : corners) {
            final float x = matrix.getValue(0, 0) * corner[0] + matrix.getValue(1, 0) * corner[1] + matrix.getValue(2, 0);
            final float y = matrix.getValue(0, 1) * corner[0] + matrix.getValue(1, 1) * corner[1] + matrix.getValue(2, 1);
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
        final float scaleX = maxX > minX ? rectangle.getWidth() / (maxX - minX) : 1;
        final float scaleY = maxY > minY ? rectangle.getHeight() / (maxY - minY) : 1;
        return new Matrix(scaleX, 0, 0, scaleY, rectangle.getLowerLeftX() - minX * scaleX, rectangle.getLowerLeftY() - minY * scaleY);
    }

    private static void close(PDDocument document) {
        if (document == null) {
            return;
        }
        try {
            document.close();
        } catch (IOException ignored) {
            // The copy was only read from memory.
        }
    }
}
