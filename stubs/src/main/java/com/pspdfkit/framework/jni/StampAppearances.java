// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.graphics.PDXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceEntry;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;

import java.io.IOException;

/**
 * The appearances of stamp annotations, written with PDFBox: a text stamp is its box's border with its title (its
 * subject) and subtitle in its colour; an image stamp is its image filling the box.
 */
final class StampAppearances {

    /** The key under which a stamp keeps its subtitle. */
    static final COSName SUBTITLE = COSName.getPDFName("StampSubtitle");
    private static final COSName IMAGE = COSName.getPDFName("Im0");

    private StampAppearances() {
    }

    /**
     * Keeps the subtitle (when given) and draws a text stamp's appearance anew; an image stamp keeps its image.
     *
     * @return The stamp's box (top above bottom).
     */
    static RectF update(PDDocument document, PDAnnotation stamp, String subtitle) throws IOException {
        if (subtitle != null) {
            stamp.getCOSObject().setString(SUBTITLE, subtitle);
        }
        final PDRectangle box = stamp.getRectangle();
        if (box != null && image(stamp) == null && box.getWidth() > 0 && box.getHeight() > 0) {
            writeText(document, stamp, box);
        }
        return box == null ? null : new RectF(box.getLowerLeftX(), box.getUpperRightY(), box.getUpperRightX(), box.getLowerLeftY());
    }

    private static void writeText(PDDocument document, PDAnnotation stamp, PDRectangle box) throws IOException {
        final float width = box.getWidth();
        final float height = box.getHeight();
        final String title = stamp instanceof PDAnnotationMarkup && ((PDAnnotationMarkup) stamp).getSubject() != null
                ? ((PDAnnotationMarkup) stamp).getSubject() : stamp.getAnnotationName();
        final String subtitle = stamp.getCOSObject().getString(SUBTITLE);
        final PDColor color = stamp.getColor();
        final float[] rgb = color == null || color.getComponents().length < 3 ? new float[] {0.08f, 0.4f, 0.75f} : color.getComponents();

        final PDAppearanceStream appearance = newAppearance(document, width, height);
        final PDPageContentStream content = new PDPageContentStream(document, appearance);
        content.setStrokingColor(rgb[0], rgb[1], rgb[2]);
        content.setNonStrokingColor(rgb[0], rgb[1], rgb[2]);
        final float border = Math.max(1f, Math.min(width, height) / 30f);
        content.setLineWidth(border);
        content.addRect(border / 2, border / 2, width - border, height - border);
        content.stroke();
        final float titleHeight = subtitle == null ? height : height * 0.6f;
        if (title != null) {
            showCentered(content, title, PDType1Font.HELVETICA_BOLD, width, height - titleHeight, titleHeight);
        }
        if (subtitle != null) {
            showCentered(content, subtitle, PDType1Font.HELVETICA, width, 0, height - titleHeight);
        }
        content.close();
        setNormalAppearance(stamp, appearance);
    }

    /** Writes the text in the largest size that fits the band from {@code bottom} of the given height. */
    private static void showCentered(PDPageContentStream content, String text, PDType1Font font, float width, float bottom, float height) throws IOException {
        final float unitWidth = font.getStringWidth(text) / 1000f;
        final float size = Math.max(1f, Math.min(height * 0.6f, unitWidth > 0 ? width * 0.85f / unitWidth : height));
        content.beginText();
        content.setFont(font, size);
        content.newLineAtOffset((width - unitWidth * size) / 2, bottom + (height - size * 0.7f) / 2);
        content.showText(text);
        content.endText();
    }

    /**
     * Makes the image (JPEG or any image Android decodes) the stamp's appearance, filling a frame of the given size.
     */
    static void writeImage(PDDocument document, PDAnnotation stamp, byte[] data, float width, float height) throws IOException {
        final PDImageXObject image;
        if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            image = JPEGFactory.createFromByteArray(document, data);
        } else {
            final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                throw new IOException("Not an image.");
            }
            image = LosslessFactory.createFromImage(document, bitmap);
        }
        final PDAppearanceStream appearance = newAppearance(document, width, height);
        appearance.getResources().put(IMAGE, image);
        final PDPageContentStream content = new PDPageContentStream(document, appearance);
        content.drawImage(image, 0, 0, width, height);
        content.close();
        setNormalAppearance(stamp, appearance);
    }

    /** @return The image of an image stamp's appearance, or {@code null} for any other annotation. */
    static PDImageXObject image(PDAnnotation stamp) throws IOException {
        final PDAppearanceDictionary appearances = stamp.getAppearance();
        final PDAppearanceEntry normal = appearances == null ? null : appearances.getNormalAppearance();
        if (normal == null || !normal.isStream() || normal.getAppearanceStream().getResources() == null) {
            return null;
        }
        final PDXObject image = normal.getAppearanceStream().getResources().getXObject(IMAGE);
        return image instanceof PDImageXObject ? (PDImageXObject) image : null;
    }

    /** Draws the stamp's image into the whole bitmap. */
    static boolean drawImage(PDAnnotation stamp, Bitmap bitmap) throws IOException {
        final PDImageXObject image = image(stamp);
        if (image == null) {
            return false;
        }
        final Bitmap decoded = image.getImage();
        new android.graphics.Canvas(bitmap).drawBitmap(decoded, null, new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));
        return true;
    }

    private static PDAppearanceStream newAppearance(PDDocument document, float width, float height) {
        final PDAppearanceStream appearance = new PDAppearanceStream(document);
        appearance.setBBox(new PDRectangle(width, height));
        appearance.setResources(new PDResources());
        return appearance;
    }

    private static void setNormalAppearance(PDAnnotation stamp, PDAppearanceStream appearance) {
        final PDAppearanceDictionary appearances = new PDAppearanceDictionary();
        appearances.setNormalAppearance(appearance);
        stamp.setAppearance(appearances);
    }

}
