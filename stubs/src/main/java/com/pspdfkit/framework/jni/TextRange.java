// Stands in for the native engine of the PDF library (the 1.5.0 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * A range of text on a page with the rectangles it covers.
 */
public final class TextRange {

    private final int index;
    private final int length;
    private final ArrayList<Rect> rects;

    public TextRange(int index, int length, ArrayList<Rect> rects) {
        this.index = index;
        this.length = length;
        this.rects = rects;
    }

    /** The same range with the rectangles of the newer engine's range. */
    static TextRange of(NativeTextRange range) {
        final ArrayList<Rect> rects = new ArrayList<>();
        for (RectF r : range.getRects()) {
            rects.add(new Rect(r.left, r.top, r.right, r.bottom));
        }
        return new TextRange(range.getIndex(), range.getLength(), rects);
    }

    public int getIndex() {
        return index;
    }

    public int getLength() {
        return length;
    }

    public ArrayList<Rect> getRects() {
        return rects;
    }
}
