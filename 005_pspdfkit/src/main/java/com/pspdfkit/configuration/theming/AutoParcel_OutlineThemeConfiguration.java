/*
 * Holds the outline view's three theme values as an immutable object: a background color, a list
 * selector drawable id and a default text color. The builder in OutlineThemeConfiguration creates
 * it. Two instances are equal when all three values match. It moves across processes through a
 * Parcel: writeToParcel writes the three ints in a fixed order, and CREATOR rebuilds the object by
 * reading them back in that same order.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

final class AutoParcel_OutlineThemeConfiguration extends OutlineThemeConfiguration {
    private final int backgroundColor;
    private final int listSelector;
    private final int defaultTextColor;
    /**
     * Android looks up this static field by name to unparcel the class. createFromParcel hands the
     * Parcel to the private constructor, which does the actual reading.
     */
    public static final Creator<AutoParcel_OutlineThemeConfiguration> CREATOR = new Creator<AutoParcel_OutlineThemeConfiguration>() {
        public final AutoParcel_OutlineThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_OutlineThemeConfiguration(in);
        }

        public final AutoParcel_OutlineThemeConfiguration[] newArray(int size) {
            return new AutoParcel_OutlineThemeConfiguration[size];
        }
    };
    /**
     * The class loader is passed to every readValue call. The values are plain boxed Integers, so
     * any loader able to resolve platform types would work here.
     */
    private static final ClassLoader classLoader = AutoParcel_OutlineThemeConfiguration.class.getClassLoader();

    AutoParcel_OutlineThemeConfiguration(@ColorInt int backgroundColor, @DrawableRes int listSelector, @ColorInt int defaultTextColor) {
        this.backgroundColor = backgroundColor;
        this.listSelector = listSelector;
        this.defaultTextColor = defaultTextColor;
    }

    @ColorInt
    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    @DrawableRes
    public final int getListSelector() {
        return this.listSelector;
    }

    @ColorInt
    public final int getDefaultTextColor() {
        return this.defaultTextColor;
    }

    public final String toString() {
        return "OutlineThemeConfiguration{backgroundColor=" + this.backgroundColor + ", listSelector=" + this.listSelector + ", defaultTextColor=" + this.defaultTextColor + "}";
    }

    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The comparison runs against the abstract type through its getters, not against this
        // concrete class. Any OutlineThemeConfiguration with the same three values is therefore
        // equal to this one.
        if (o instanceof OutlineThemeConfiguration) {
            OutlineThemeConfiguration that = (OutlineThemeConfiguration) o;
            if (this.backgroundColor == that.getBackgroundColor() && this.listSelector == that.getListSelector() && this.defaultTextColor == that.getDefaultTextColor()) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final int hashCode() {
        // Each field is folded in turn: XOR with the running value, then multiply by 1000003, with
        // int overflow wrapping silently. Because of this, field order matters, and swapping the
        // selector and text-color values usually changes the hash.
        return ((((this.backgroundColor ^ 1000003) * 1000003) ^ this.listSelector) * 1000003) ^ this.defaultTextColor;
    }

    private AutoParcel_OutlineThemeConfiguration(Parcel in) {
        // The three reads must follow the order used by writeToParcel. A null or non-Integer slot
        // would throw NullPointerException or ClassCastException during unboxing.
        this(((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue());
    }

    /**
     * Values are written as boxed Integers so the private Parcel constructor can read them back
     * with readValue. This write order is a contract that both sides must keep in step.
     */
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(Integer.valueOf(this.backgroundColor));
        dest.writeValue(Integer.valueOf(this.listSelector));
        dest.writeValue(Integer.valueOf(this.defaultTextColor));
    }

    public final int describeContents() {
        return 0;
    }
}
