// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.AnnotationFilter;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.rendering.ImageType;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A page of a document of the engine. Boxes are in PDF coordinates: {@code top} above {@code bottom}.
 */
public abstract class NativePage {

    public static final class CppProxy extends NativePage {
        private final NativeDocument.CppProxy document;
        private final PDDocument pdfDocument;
        private final int index;
        private NativeTextParser textParser;
        private EnumSet<NativeTextParserOptions> textParserOptions;

        CppProxy(NativeDocument.CppProxy document, PDDocument pdfDocument, int index) {
            this.document = document;
            this.pdfDocument = pdfDocument;
            this.index = index;
        }

        private PDPage page() {
            return pdfDocument.getPage(index);
        }

        /**
         * @return The PDFBox page, for the annotations of the engine.
         */
        PDPage pdfPage() {
            return page();
        }

        /**
         * @return The PDFBox document holding the page; it is also the lock for its changes.
         */
        PDDocument pdfDocument() {
            return pdfDocument;
        }

        @Override
        public RectF getBox(NativePDFBoxType boxType) {
            final PDRectangle box = boxType == NativePDFBoxType.MEDIABOX ? page().getMediaBox() : page().getCropBox();
            return new RectF(box.getLowerLeftX(), box.getUpperRightY(), box.getUpperRightX(), box.getLowerLeftY());
        }

        @Override
        public int getRotation() {
            return (page().getRotation() % 360 + 360) % 360 / 90;
        }

        @Override
        public synchronized NativeTextParser getTextParser() {
            final EnumSet<NativeTextParserOptions> options = document.getTextParserOptions();
            if (textParser == null || !options.equals(textParserOptions)) {
                synchronized (pdfDocument) {
                    textParser = NativeTextParser.CppProxy.parse(pdfDocument, index, options);
                }
                textParserOptions = options;
            }
            return textParser;
        }

        @Override
        public void renderPage(Bitmap bitmap, int left, int top, int right, int bottom, final NativePageRenderingConfig config) {
            final Canvas canvas = new Canvas(bitmap);
            final RectF target = new RectF(left, top, right, bottom);
            if (config.clearBackground) {
                final Paint paper = new Paint();
                paper.setColor(config.backgroundColor);
                canvas.drawRect(target, paper);
            }
            if (!config.drawPageContent) {
                return;
            }
            final PDFRenderer renderer = new PDFRenderer(pdfDocument);
            // The annotations given by id are left out (the page shows them otherwise, e.g. while selected).
            final Set<COSDictionary> leftOut = Collections.newSetFromMap(new IdentityHashMap<COSDictionary, Boolean>());
            final NativeAnnotationManager.CppProxy annotationManager = document.annotationManager;
            if (config.annotationIds != null && annotationManager != null) {
                for (Integer id : config.annotationIds) {
                    final COSDictionary dictionary = annotationManager.dictionaryOf(id);
                    if (dictionary != null) {
                        leftOut.add(dictionary);
                    }
                }
            }
            // Highlights are drawn apart, on white, and multiplied with the page (PDFBox draws their blend mode as
            // an opaque fill), so the text under them stays readable.
            final List<PDAnnotation> highlights = new ArrayList<>();
            renderer.setAnnotationsFilter(new AnnotationFilter() {
                @Override
                public boolean accept(PDAnnotation annotation) {
                    final boolean shown = config.drawAnnotations && !leftOut.contains(annotation.getCOSObject());
                    if (shown && "Highlight".equals(annotation.getSubtype())) {
                        highlights.add(annotation);
                        return false;
                    }
                    return shown;
                }
            });
            // The page is drawn as shown, turned by its rotation, and scaled into the target rectangle.
            final PDRectangle box = page().getCropBox();
            final float scale = target.width() / (getRotation() % 2 == 0 ? box.getWidth() : box.getHeight());
            final Bitmap drawn;
            Bitmap highlighted = null;
            try {
                synchronized (pdfDocument) {
                    drawn = renderer.renderImage(index, scale, ImageType.ARGB);
                    if (!highlights.isEmpty()) {
                        highlighted = renderAnnotations(highlights, page().getMediaBox(), box, page().getRotation(), scale, ImageType.RGB);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Could not render page " + index, e);
            }
            final Paint paint = new Paint(config.antiAliasing ? Paint.FILTER_BITMAP_FLAG : 0);
            canvas.drawBitmap(drawn, null, target, paint);
            drawn.recycle();
            if (highlighted != null) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                canvas.drawBitmap(highlighted, null, target, paint);
                highlighted.recycle();
            }
        }

        /**
         * Draws the annotations alone, on a page of their own with the given boxes and rotation (as the page draws
         * them, from their appearances), at the scale.
         */
        static Bitmap renderAnnotations(List<PDAnnotation> annotations, PDRectangle mediaBox, PDRectangle cropBox, int rotation,
                                        float scale, ImageType type) throws IOException {
            final PDPage annotationsPage = new PDPage(mediaBox);
            annotationsPage.setCropBox(cropBox);
            annotationsPage.setRotation(rotation);
            annotationsPage.setAnnotations(annotations);
            try (PDDocument annotationsDocument = new PDDocument()) {
                annotationsDocument.addPage(annotationsPage);
                return new PDFRenderer(annotationsDocument).renderImage(0, scale, type);
            }
        }

        /** Counts the changes of the page's annotations: a cached image of the page is one of the same count. */
        volatile int annotationsChanged;
        /** Tells this open page from the same file's page opened before, whose cached images show what it held. */
        private static final AtomicInteger opened = new AtomicInteger();
        private final int openNumber = opened.incrementAndGet();

        @Override
        public void renderPageWithCache(Bitmap bitmap, NativePageCache cache, String pageKey, NativePageRenderingConfig config) {
            final String cacheKey = pageKey + "@" + openNumber + "." + annotationsChanged;
            if (config.annotationIds != null && !config.annotationIds.isEmpty()) {
                // A page with annotations left out is not the page's cached image, nor is it kept as that.
                renderPage(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), config);
                return;
            }
            final NativePageCache.CppProxy pageCache = (NativePageCache.CppProxy) cache;
            final Bitmap cached = pageCache.get(cacheKey, bitmap.getWidth(), bitmap.getHeight());
            if (cached != null) {
                new Canvas(bitmap).drawBitmap(cached, 0, 0, null);
                return;
            }
            renderPage(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), config);
            pageCache.put(cacheKey, bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
    }

    public abstract RectF getBox(NativePDFBoxType boxType);

    /**
     * @return The rotation of the page in quarter turns clockwise, 0 to 3.
     */
    public abstract int getRotation();

    public abstract NativeTextParser getTextParser();

    /**
     * Draws the page scaled into the rectangle from (left, top) to (right, bottom) of the bitmap.
     */
    public abstract void renderPage(Bitmap bitmap, int left, int top, int right, int bottom, NativePageRenderingConfig config);

    public abstract void renderPageWithCache(Bitmap bitmap, NativePageCache cache, String cacheKey, NativePageRenderingConfig config);
}
