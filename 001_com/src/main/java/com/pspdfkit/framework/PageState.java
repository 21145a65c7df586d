package com.pspdfkit.framework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcelable state of a page.
 */
public final class PageState implements Parcelable {

    public int pageIndex;
    public int pageCount;
    public boolean visible = true;
    /**
     * Order and types must match writeToParcel exactly.
     */
    public int rotation = 0;

    /**
     * Creates a new PageState for the specified page index and visibility.
     *
     * @param pageIndex   index of the page
     * @param pageCount   the number of pages in the document
     * @param visible     whether the page is visible
     * @param rotation    the desired rotation
     */
    public PageState(int pageIndex, int pageCount, boolean visible, int rotation) {
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.visible = visible;
        this.rotation = rotation;
    }

    protected PageState(Parcel in) {
        this.pageIndex = in.readInt();
        this.pageCount = in.readInt();
        // The boolean is stored as one byte, where any nonzero value means true.
        this.visible = in.readByte() != 0;
        this.rotation = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pageIndex);
        dest.writeInt(this.pageCount);
        dest.writeByte((byte) (this.visible ? 1 : 0));
        dest.writeInt(this.rotation);
    }

    public static final Parcelable.Creator<PageState> CREATOR = new Parcelable.Creator<PageState>() {
        @Override
        public PageState createFromParcel(Parcel source) {
            return new PageState(source);
        }

        @Override
        public PageState[] newArray(int size) {
            return new PageState[size];
        }
    };
}
