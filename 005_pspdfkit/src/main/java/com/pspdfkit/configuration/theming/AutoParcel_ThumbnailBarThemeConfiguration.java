/*
 * Holds the thumbnail bar's theme as an immutable object: a background color, a thumbnail width
 * and height, and a thumbnail border color. It provides value equality, a hash and Parcel
 * round-tripping. writeToParcel emits the four ints in declaration order, and the private Parcel
 * constructor reads them back in that same order through CREATOR. Any reorder on one side must be
 * matched on the other, or the width and height values would silently swap.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;

final class AutoParcel_ThumbnailBarThemeConfiguration extends ThumbnailBarThemeConfiguration {
    private final int backgroundColor;
    private final int thumbnailWidth;
    private final int thumbnailHeight;
    private final int thumbnailBorderColor;
    /**
     * The Parcelable machinery calls this field to rebuild instances. It delegates to the private
     * constructor that reads the Parcel.
     */
    public static final Creator<AutoParcel_ThumbnailBarThemeConfiguration> CREATOR = new Creator<AutoParcel_ThumbnailBarThemeConfiguration>() {
        public final AutoParcel_ThumbnailBarThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_ThumbnailBarThemeConfiguration(in);
        }

        public final AutoParcel_ThumbnailBarThemeConfiguration[] newArray(int size) {
            return new AutoParcel_ThumbnailBarThemeConfiguration[size];
        }
    };
    private static final ClassLoader classLoader = AutoParcel_ThumbnailBarThemeConfiguration.class.getClassLoader();

    AutoParcel_ThumbnailBarThemeConfiguration(@ColorInt int backgroundColor, @IntRange(from = 1) int thumbnailWidth, @IntRange(from = 1) int thumbnailHeight, @ColorInt int thumbnailBorderColor) {
        this.backgroundColor = backgroundColor;
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.thumbnailBorderColor = thumbnailBorderColor;
    }

    @ColorInt
    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    @IntRange(from = 1)
    public final int getThumbnailWidth() {
        return this.thumbnailWidth;
    }

    @IntRange(from = 1)
    public final int getThumbnailHeight() {
        return this.thumbnailHeight;
    }

    @ColorInt
    public final int getThumbnailBorderColor() {
        return this.thumbnailBorderColor;
    }

    public final String toString() {
        return "ThumbnailBarThemeConfiguration{backgroundColor=" + this.backgroundColor + ", thumbnailWidth=" + this.thumbnailWidth + ", thumbnailHeight=" + this.thumbnailHeight + ", thumbnailBorderColor=" + this.thumbnailBorderColor + "}";
    }

    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The check uses the abstract ThumbnailBarThemeConfiguration type and its getters. Any
        // implementation whose four values match compares equal, which keeps equals consistent
        // across subclasses.
        if (o instanceof ThumbnailBarThemeConfiguration) {
            ThumbnailBarThemeConfiguration that = (ThumbnailBarThemeConfiguration) o;
            if (this.backgroundColor == that.getBackgroundColor() && this.thumbnailWidth == that.getThumbnailWidth() && this.thumbnailHeight == that.getThumbnailHeight() && this.thumbnailBorderColor == that.getThumbnailBorderColor()) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final int hashCode() {
        // The hash starts with backgroundColor ^ 1000003, then for each later field multiplies by
        // 1000003 and XORs in that field. Overflow wraps around in int arithmetic. With all four
        // fields at 0, the first step yields 1000003, and the later steps continue from that
        // value.
        return ((((((this.backgroundColor ^ 1000003) * 1000003) ^ this.thumbnailWidth) * 1000003) ^ this.thumbnailHeight) * 1000003) ^ this.thumbnailBorderColor;
    }

    private AutoParcel_ThumbnailBarThemeConfiguration(Parcel in) {
        // There are four sequential reads, matching the arguments backgroundColor, thumbnailWidth,
        // thumbnailHeight and thumbnailBorderColor. An unboxing failure on a missing or mistyped
        // slot throws an exception.
        this(((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue());
    }

    /**
     * The writes must stay in this exact order so that the Parcel constructor maps each value to
     * the right field.
     */
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(Integer.valueOf(this.backgroundColor));
        dest.writeValue(Integer.valueOf(this.thumbnailWidth));
        dest.writeValue(Integer.valueOf(this.thumbnailHeight));
        dest.writeValue(Integer.valueOf(this.thumbnailBorderColor));
    }

    public final int describeContents() {
        return 0;
    }
}
