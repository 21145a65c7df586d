/*
 * Makes ink signatures Parcelable. writeToParcel writes id, color, width and lines in a fixed
 * order, and CREATOR reads them back in that same order through the base constructor to rebuild
 * the signature.
 */
package com.pspdfkit.annotations.signatures;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

import java.util.List;

/**
 * Parcelable implementation of an ink signature.
 */
final class ParcelableSignatureInk extends BaseSignatureInk {

    ParcelableSignatureInk(long id, @ColorInt int inkColor, float lineWidthPdf, List<List<PointF>> lines) {
        super(id, inkColor, lineWidthPdf, lines);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // createFromParcel must read in exactly this order: long, int, float, list. Reordering
        // either side makes every later value be read from the wrong bytes.
        out.writeLong(getId());
        out.writeInt(getInkColor());
        out.writeFloat(getLineWidth());
        // writeList writes each inner point list as a value, so the creator reads the outer list
        // back with PointF's class loader to resolve the points.
        out.writeList(getLines());
    }

    public static final Creator<ParcelableSignatureInk> CREATOR = new Creator<ParcelableSignatureInk>() {
        @Override
        public ParcelableSignatureInk createFromParcel(Parcel in) {
            return new ParcelableSignatureInk(
                in.readLong(),
                in.readInt(),
                in.readFloat(),
                in.readArrayList(PointF.class.getClassLoader()));
        }

        @Override
        public ParcelableSignatureInk[] newArray(int size) {
            return new ParcelableSignatureInk[size];
        }
    };
}
