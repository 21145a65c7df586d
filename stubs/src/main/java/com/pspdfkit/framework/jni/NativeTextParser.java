// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.RectF;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.tom_roush.pdfbox.text.TextPosition;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumSet;
import java.util.List;

/**
 * Reads the text of a page of the engine: its characters in reading order, each with the rectangle it covers in
 * PDF coordinates ({@code top} above {@code bottom}). Spaces and line breaks between words cover no rectangle.
 */
public abstract class NativeTextParser {

    public static final class CppProxy extends NativeTextParser {
        private final String text;
        private final List<RectF> rects;

        private CppProxy(String text, List<RectF> rects) {
            this.text = text;
            this.rects = rects;
        }

        /**
         * Reads the text of a page with Apache PDFBox.
         */
        static CppProxy parse(PDDocument document, int pageIndex, EnumSet<NativeTextParserOptions> options) {
            final boolean filterWatermarks = options.contains(NativeTextParserOptions.FILTER_WATERMARKS);
            final PDPage page = document.getPage(pageIndex);
            final PDRectangle box = page.getCropBox();
            // The text is read in the page's own coordinates, as if the page were not turned.
            final int rotation = page.getRotation();
            page.setRotation(0);
            final StringBuilder text = new StringBuilder();
            final List<RectF> rects = new ArrayList<>();
            try {
                final PDFTextStripper stripper = new PDFTextStripper() {
                    /** For each open marked-content sequence: whether it lies in a watermark. */
                    private final Deque<Boolean> inWatermark = new ArrayDeque<>();

                    @Override
                    public void beginMarkedContentSequence(COSName tag, COSDictionary properties) {
                        final boolean watermark = COSName.ARTIFACT.equals(tag) && properties != null
                                && "Watermark".equals(properties.getNameAsString(COSName.SUBTYPE));
                        inWatermark.push(watermark || (!inWatermark.isEmpty() && inWatermark.peek()));
                        super.beginMarkedContentSequence(tag, properties);
                    }

                    @Override
                    public void endMarkedContentSequence() {
                        inWatermark.poll();
                        super.endMarkedContentSequence();
                    }

                    @Override
                    protected void processTextPosition(TextPosition position) {
                        if (!(filterWatermarks && !inWatermark.isEmpty() && inWatermark.peek())) {
                            super.processTextPosition(position);
                        }
                    }

                    @Override
                    protected void writeString(String string, List<TextPosition> positions) {
                        for (TextPosition position : positions) {
                            final float left = box.getLowerLeftX() + position.getXDirAdj();
                            final float baseline = box.getLowerLeftY() + position.getPageHeight() - position.getYDirAdj();
                            final RectF rect = new RectF(left, baseline + position.getHeightDir(), left + position.getWidthDirAdj(), baseline);
                            for (int i = 0; i < position.getUnicode().length(); i++) {
                                text.append(position.getUnicode().charAt(i));
                                rects.add(rect);
                            }
                        }
                    }

                    @Override
                    protected void writeWordSeparator() {
                        text.append(' ');
                        rects.add(null);
                    }

                    @Override
                    protected void writeLineSeparator() {
                        text.append('\n');
                        rects.add(null);
                    }
                };
                stripper.setStartPage(pageIndex + 1);
                stripper.setEndPage(pageIndex + 1);
                stripper.getText(document);
            } catch (IOException e) {
                // A page whose content cannot be read has no text.
                text.setLength(0);
                rects.clear();
            } finally {
                page.setRotation(rotation);
            }
            return new CppProxy(text.toString(), rects);
        }

        @Override
        public String text() {
            return text;
        }

        @Override
        public String textForRange(int start, int end) {
            return text.substring(Math.max(0, start), Math.min(text.length(), Math.max(start, end)));
        }

        @Override
        public String textBoundedByRect(RectF rect) {
            final StringBuilder bounded = new StringBuilder();
            for (int i = 0; i < rects.size(); i++) {
                final RectF charRect = rects.get(i);
                if (charRect != null && Math.min(rect.left, rect.right) <= charRect.centerX() && charRect.centerX() <= Math.max(rect.left, rect.right)
                        && Math.min(rect.top, rect.bottom) <= charRect.centerY() && charRect.centerY() <= Math.max(rect.top, rect.bottom)) {
                    bounded.append(text.charAt(i));
                }
            }
            return bounded.toString();
        }

        /**
         * @return The box of each word with the centres of its characters inside the rect (in reading order).
         */
        @Override
        public List<RectF> textRectsBoundedByRect(RectF rect, boolean unused, boolean alsoUnused) {
            final List<RectF> words = new ArrayList<>();
            RectF word = null;
            for (int i = 0; i < rects.size(); i++) {
                final RectF charRect = rects.get(i);
                final boolean inside = charRect != null
                        && Math.min(rect.left, rect.right) <= charRect.centerX() && charRect.centerX() <= Math.max(rect.left, rect.right)
                        && Math.min(rect.top, rect.bottom) <= charRect.centerY() && charRect.centerY() <= Math.max(rect.top, rect.bottom);
                if (!inside || Character.isWhitespace(text.charAt(i))) {
                    word = null;
                } else if (word == null) {
                    word = new RectF(charRect);
                    words.add(word);
                } else {
                    word.set(Math.min(word.left, charRect.left), Math.max(word.top, charRect.top),
                            Math.max(word.right, charRect.right), Math.min(word.bottom, charRect.bottom));
                }
            }
            return words;
        }

        @Override
        public int count() {
            return text.length();
        }

        @Override
        public NativeTextRange textRange(int start, int end) {
            if (start < 0 || end > text.length() || start >= end) {
                return null;
            }
            // The rectangles of neighbouring characters on one line are joined into one.
            final ArrayList<RectF> lineRects = new ArrayList<>();
            RectF line = null;
            for (int i = start; i < end; i++) {
                final RectF charRect = rects.get(i);
                if (charRect == null) {
                    continue;
                }
                if (line != null && line.bottom == charRect.bottom && charRect.left >= line.left) {
                    line.set(line.left, Math.max(line.top, charRect.top), Math.max(line.right, charRect.right), line.bottom);
                } else {
                    line = new RectF(charRect);
                    lineRects.add(line);
                }
            }
            return new NativeTextRange(start, end - start, lineRects);
        }

        @Override
        public int charIndexAt(float x, float y) {
            int nearest = -1;
            double nearestDistance = Double.MAX_VALUE;
            for (int i = 0; i < rects.size(); i++) {
                final RectF charRect = rects.get(i);
                if (charRect == null) {
                    continue;
                }
                if (charRect.left <= x && x <= charRect.right && charRect.bottom <= y && y <= charRect.top) {
                    return i;
                }
                final double distance = Math.hypot(charRect.centerX() - x, charRect.centerY() - y);
                if (distance < nearestDistance) {
                    nearest = i;
                    nearestDistance = distance;
                }
            }
            return nearest;
        }
    }

    public abstract String text();

    /**
     * @return The text from the character at {@code start} up to the one before {@code end}.
     */
    public abstract String textForRange(int start, int end);

    public abstract String textBoundedByRect(RectF rect);

    public abstract List<RectF> textRectsBoundedByRect(RectF rect, boolean unused, boolean alsoUnused);

    public abstract int count();

    /**
     * @return The characters from {@code start} up to the one before {@code end} with the rectangles they cover, or
     * {@code null} if the range is not on the page.
     */
    public abstract NativeTextRange textRange(int start, int end);

    /**
     * @return The index of the character at the point, else of the character nearest to it; -1 for a page without
     * text.
     */
    public abstract int charIndexAt(float x, float y);
}
