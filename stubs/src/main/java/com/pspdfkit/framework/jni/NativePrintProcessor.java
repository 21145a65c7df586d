// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes the printed pages of a document as a PDF: each page drawn at the configured density, in grey if asked,
 * fitted and centred on a sheet of the paper size.
 */
public final class NativePrintProcessor {

    private NativePrintProcessor() {
    }

    /**
     * Writes the print output into the data sink; runs on the calling thread and tells the delegate each page done,
     * any error and the end.
     */
    public static void asyncGenerateToDataSink(NativePrintConfiguration configuration, NativeProcessorDelegate delegate, NativeDataSink dataSink) {
        final List<Integer> pages = new ArrayList<>(configuration.pagesToPrint);
        Collections.sort(pages);
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (PDDocument printed = new PDDocument()) {
            int done = 0;
            for (int pageIndex : pages) {
                if (delegate.isCanceled()) {
                    delegate.completion(false, "Canceled");
                    return;
                }
                if (pageIndex < 0 || pageIndex >= configuration.document.getPageCount()) {
                    continue;
                }
                printPage(printed, configuration, configuration.document.getPage(pageIndex));
                delegate.progress(++done, pages.size());
            }
            printed.save(output);
        } catch (IOException | RuntimeException e) {
            delegate.error(NativeProcessorErrorType.READ_ERROR, String.valueOf(e.getMessage()));
            return;
        }
        if (!dataSink.writeData(output.toByteArray()) | !dataSink.finish()) {
            delegate.error(NativeProcessorErrorType.WRITE_ERROR, "Could not write the print output.");
            return;
        }
        delegate.completion(true, null);
    }

    private static void printPage(PDDocument printed, NativePrintConfiguration configuration, NativePage page) throws IOException {
        final RectF box = page.getBox(NativePDFBoxType.CROPBOX);
        final boolean turned = page.getRotation() % 2 != 0;
        final float width = turned ? Math.abs(box.height()) : Math.abs(box.width());
        final float height = turned ? Math.abs(box.width()) : Math.abs(box.height());
        final float scale = configuration.density / 72f;
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)),
                                                  Bitmap.Config.ARGB_8888);
        page.renderPage(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        new NativePageRenderingConfig(Color.WHITE, null, true, null, null, false, true, true, false, true,
                                                      (byte) 1, true, false, configuration.monochrome));
        if (configuration.monochrome) {
            final ColorMatrix grey = new ColorMatrix();
            grey.setSaturation(0);
            final Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(grey));
            new Canvas(bitmap).drawBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false), 0, 0, paint);
        }
        final PDRectangle sheet = configuration.mediaWidth > 0 && configuration.mediaHeight > 0
                ? new PDRectangle(configuration.mediaWidth, configuration.mediaHeight) : new PDRectangle(width, height);
        final PDPage sheetPage = new PDPage(sheet);
        printed.addPage(sheetPage);
        final PDImageXObject image = LosslessFactory.createFromImage(printed, bitmap);
        bitmap.recycle();
        final float fit = Math.min(sheet.getWidth() / width, sheet.getHeight() / height);
        try (PDPageContentStream content = new PDPageContentStream(printed, sheetPage)) {
            content.drawImage(image, (sheet.getWidth() - width * fit) / 2, (sheet.getHeight() - height * fit) / 2, width * fit, height * fit);
        }
    }
}
