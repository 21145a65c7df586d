/*
 * Wraps the single background color of the thumbnail grid in an immutable value. It supports
 * equality with any ThumbnailGridThemeConfiguration and a one-int round trip through a Parcel:
 * writeToParcel writes the color, and CREATOR reads it back through the private constructor.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.support.annotation.ColorInt;

final class AutoParcel_ThumbnailGridThemeConfiguration extends ThumbnailGridThemeConfiguration {
    private final int backgroundColor;
    /**
     * Android uses this field to recreate instances from a Parcel.
     */
    public static final Creator<AutoParcel_ThumbnailGridThemeConfiguration> CREATOR = new Creator<AutoParcel_ThumbnailGridThemeConfiguration>() {
        public final AutoParcel_ThumbnailGridThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_ThumbnailGridThemeConfiguration(in);
        }

        public final AutoParcel_ThumbnailGridThemeConfiguration[] newArray(int size) {
            return new AutoParcel_ThumbnailGridThemeConfiguration[size];
        }
    };
    private static final ClassLoader classLoader = AutoParcel_ThumbnailGridThemeConfiguration.class.getClassLoader();

    AutoParcel_ThumbnailGridThemeConfiguration(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @ColorInt
    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final String toString() {
        return "ThumbnailGridThemeConfiguration{backgroundColor=" + this.backgroundColor + "}";
    }

    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality depends only on the background color read through the abstract getter, so
        // different implementations holding the same color are equal.
        if (o instanceof ThumbnailGridThemeConfiguration) {
            ThumbnailGridThemeConfiguration that = (ThumbnailGridThemeConfiguration) o;
            if (this.backgroundColor == that.getBackgroundColor()) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final int hashCode() {
        // With a single field, the hash reduces to one XOR. For example, a color of -1 (all bits
        // set) gives -1 ^ 1000003 = -1000004, and a color of 0 gives 1000003.
        return this.backgroundColor ^ 1000003;
    }

    private AutoParcel_ThumbnailGridThemeConfiguration(Parcel in) {
        // Reads one boxed Integer, the counterpart of the single writeValue call. A null slot
        // would fail on intValue().
        this(((Integer) in.readValue(classLoader)).intValue());
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(Integer.valueOf(this.backgroundColor));
    }

    public final int describeContents() {
        return 0;
    }
}
