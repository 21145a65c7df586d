/*
 * Holds the four immutable values of an ink signature and gives value equality and hashing over
 * them. Subclasses add behaviour such as parceling and read the state back through the getters.
 * Only the line list is null-checked at construction.
 */
package com.pspdfkit.annotations.signatures;

import android.graphics.PointF;
import android.support.annotation.ColorInt;

import java.util.List;

/**
 * Abstract base class for all signatures with ink appearance (paths of points with constant thickness).
 */
abstract class BaseSignatureInk extends Signature {

    private final long id;
    @ColorInt private final int inkColor;
    private final float lineWidthPdf;
    private final List<List<PointF>> lines;

    /**
     * The list is stored by reference as passed. Id, color and width accept any value.
     */
    BaseSignatureInk(long id, @ColorInt int inkColor, float lineWidthPdf, List<List<PointF>> lines) {
        this.id = id;
        this.inkColor = inkColor;
        this.lineWidthPdf = lineWidthPdf;
        if (lines == null) {
            throw new NullPointerException("Null lines");
        }
        this.lines = lines;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @ColorInt
    @Override
    public int getInkColor() {
        return this.inkColor;
    }

    @Override
    public float getLineWidth() {
        return this.lineWidthPdf;
    }

    @Override
    public List<List<PointF>> getLines() {
        return this.lines;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // Any Signature qualifies, not only this class, and the other side is read through its
        // getters. Two implementations with the same id, color, width bits and equal nested point
        // lists therefore compare equal.
        if (o instanceof Signature) {
            Signature that = (Signature) o;
            return (this.id == that.getId())
                && (this.inkColor == that.getInkColor())
                && (Float.floatToIntBits(this.lineWidthPdf) == Float.floatToIntBits(that.getLineWidth()))
                && (this.lines.equals(that.getLines()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is mixed by multiplying the running value by 1000003 and XOR-ing in the
        // field's hash. The long id is folded to 32 bits by XOR-ing its high and low halves, so
        // NO_ID (-1) folds to 0.
        int h = 1;
        h *= 1000003;
        h ^= (int) ((this.id >>> 32) ^ this.id);
        h *= 1000003;
        h ^= this.inkColor;
        h *= 1000003;
        h ^= Float.floatToIntBits(this.lineWidthPdf);
        h *= 1000003;
        h ^= this.lines.hashCode();
        return h;
    }
}
