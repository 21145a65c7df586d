// Stands in for the native engine of the PDF library (the 1.5.0 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * A rectangle on a page, in PDF points.
 */
public final class Rect {

    public final float mLeft;
    public final float mTop;
    public final float mRight;
    public final float mBottom;

    public Rect(float left, float top, float right, float bottom) {
        this.mLeft = left;
        this.mTop = top;
        this.mRight = right;
        this.mBottom = bottom;
    }

    /** The 1.5.0 text selection reads the edges through getters. */
    public float getLeft() {
        return mLeft;
    }

    public float getTop() {
        return mTop;
    }

    public float getRight() {
        return mRight;
    }

    public float getBottom() {
        return mBottom;
    }
}
