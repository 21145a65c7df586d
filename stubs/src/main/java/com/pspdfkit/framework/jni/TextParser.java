// Stands in for the native engine of the PDF library (the 1.5.0 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.RectF;

/**
 * The text of a page: hands on to the newer engine stand-in's {@link NativeTextParser}, which reads it with PDFBox.
 */
public final class TextParser {

    private final NativeTextParser parser;

    TextParser(NativeTextParser parser) {
        this.parser = parser;
    }

    public String text() {
        return parser.text();
    }

    public int count() {
        return parser.count();
    }

    /** @return The {@code length} characters from {@code start}. */
    public String textForRange(int start, int length) {
        return parser.textForRange(start, start + length);
    }

    /** @return The rectangles of the {@code length} characters from {@code start}, or null off the page. */
    public TextRange textRectsForRange(int start, int length, int mergeDistance, int flags) {
        final NativeTextRange range = parser.textRange(start, start + length);
        return range == null ? null : TextRange.of(range);
    }

    /** @return The rectangles of all characters of the page. */
    public TextRange textRects() {
        return textRectsForRange(0, parser.count(), 0, 0);
    }

    /** @return The index of the character at the point, else of the nearest one; -1 if none is within the distance. */
    public int charIdxAt(float x, float y, float maxDistance) {
        final int index = parser.charIndexAt(x, y);
        final NativeTextRange character = index < 0 ? null : parser.textRange(index, index + 1);
        if (character != null) {
            for (RectF r : character.getRects()) {
                if (Math.hypot(Math.max(0, Math.max(r.left - x, x - r.right)), Math.max(0, Math.max(r.bottom - y, y - r.top))) <= maxDistance) {
                    return index;
                }
            }
        }
        return -1;
    }

    /** @return The word (letters and digits) at or nearest to the point, or null if none is within the distance. */
    public TextRange wordAt(float x, float y, float maxDistance) {
        final int index = charIdxAt(x, y, maxDistance);
        if (index < 0) {
            return null;
        }
        final String text = parser.text();
        int start = index;
        int end = index;
        while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) {
            start--;
        }
        while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
            end++;
        }
        if (end == start) {
            end = start + 1;
        }
        return textRectsForRange(start, end - start, 0, 0);
    }
}
