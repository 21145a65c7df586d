// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * A range of text on a page with the rectangles it covers.
 */
public final class NativeTextRange {

    private final int index;

    private final int length;

    private final ArrayList<RectF> rects;

    public NativeTextRange(int index, int length, ArrayList<RectF> rects) {
        this.index = index;
        this.length = length;
        this.rects = rects;
    }

    public int getIndex() {
        return index;
    }

    public int getLength() {
        return length;
    }

    public ArrayList<RectF> getRects() {
        return rects;
    }
}
