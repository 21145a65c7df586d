/*
 * Holds the eleven values of an inline search theme in final fields and returns them through the
 * getters declared by InlineSearchThemeConfiguration. Instances are made by the builder's build()
 * or rebuilt from a Parcel through CREATOR. writeToParcel and the private Parcel constructor must
 * handle the fields in the same order, because values are read back by position, not by name.
 * equals and hashCode both cover the same eleven fields, so equal objects get equal hashes.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

final class AutoParcel_InlineSearchThemeConfiguration extends InlineSearchThemeConfiguration {

    private final int textColor;

    private final int hintTextColor;

    private final int navigationTextColor;

    private final int highlightBackgroundColor;

    private final int highlightBorderColor;

    private final int prevIconColorFilter;

    private final int nextIconColorFilter;

    private final int prevIcon;

    private final int nextIcon;

    private final int startSearchChars;

    private final int snippetLength;

    /**
     * All eleven parameters are plain ints, so swapping two of them still compiles. The builder's
     * build() and the Parcel constructor both depend on this exact order.
     */
    AutoParcel_InlineSearchThemeConfiguration(
            int textColor,
            int hintTextColor,
            int navigationTextColor,
            int highlightBackgroundColor,
            int highlightBorderColor,
            int prevIconColorFilter,
            int nextIconColorFilter,
            int prevIcon,
            int nextIcon,
            int startSearchChars,
            int snippetLength) {
        this.textColor = textColor;
        this.hintTextColor = hintTextColor;
        this.navigationTextColor = navigationTextColor;
        this.highlightBackgroundColor = highlightBackgroundColor;
        this.highlightBorderColor = highlightBorderColor;
        this.prevIconColorFilter = prevIconColorFilter;
        this.nextIconColorFilter = nextIconColorFilter;
        this.prevIcon = prevIcon;
        this.nextIcon = nextIcon;
        this.startSearchChars = startSearchChars;
        this.snippetLength = snippetLength;
    }

    @ColorInt
    @Override
    public final int getTextColor() {
        return textColor;
    }

    @ColorInt
    @Override
    public final int getHintTextColor() {
        return hintTextColor;
    }

    @ColorInt
    @Override
    public final int getNavigationTextColor() {
        return navigationTextColor;
    }

    @ColorInt
    @Override
    public final int getHighlightBackgroundColor() {
        return highlightBackgroundColor;
    }

    @ColorInt
    @Override
    public final int getHighlightBorderColor() {
        return highlightBorderColor;
    }

    @ColorInt
    @Override
    public final int getPrevIconColorFilter() {
        return prevIconColorFilter;
    }

    @ColorInt
    @Override
    public final int getNextIconColorFilter() {
        return nextIconColorFilter;
    }

    @DrawableRes
    @Override
    public final int getPrevIcon() {
        return prevIcon;
    }

    @DrawableRes
    @Override
    public final int getNextIcon() {
        return nextIcon;
    }

    @Override
    public final int getStartSearchChars() {
        return startSearchChars;
    }

    @Override
    public final int getSnippetLength() {
        return snippetLength;
    }

    @Override
    public final String toString() {
        return "InlineSearchThemeConfiguration{"
            + "textColor=" + textColor
            + ", hintTextColor=" + hintTextColor
            + ", navigationTextColor=" + navigationTextColor
            + ", highlightBackgroundColor=" + highlightBackgroundColor
            + ", highlightBorderColor=" + highlightBorderColor
            + ", prevIconColorFilter=" + prevIconColorFilter
            + ", nextIconColorFilter=" + nextIconColorFilter
            + ", prevIcon=" + prevIcon
            + ", nextIcon=" + nextIcon
            + ", startSearchChars=" + startSearchChars
            + ", snippetLength=" + snippetLength
            + "}";
    }

    /**
     * Once the identity shortcut is passed, the other object is judged only by its getters.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
        return true;
        }
        // Any implementation of InlineSearchThemeConfiguration can compare equal if all eleven
        // values match, not only this class. A null argument fails the instanceof test and falls
        // through to false.
        if (o instanceof InlineSearchThemeConfiguration) {
            InlineSearchThemeConfiguration that = (InlineSearchThemeConfiguration) o;
            return (this.textColor == that.getTextColor())
            && (this.hintTextColor == that.getHintTextColor())
            && (this.navigationTextColor == that.getNavigationTextColor())
            && (this.highlightBackgroundColor == that.getHighlightBackgroundColor())
            && (this.highlightBorderColor == that.getHighlightBorderColor())
            && (this.prevIconColorFilter == that.getPrevIconColorFilter())
            && (this.nextIconColorFilter == that.getNextIconColorFilter())
            && (this.prevIcon == that.getPrevIcon())
            && (this.nextIcon == that.getNextIcon())
            && (this.startSearchChars == that.getStartSearchChars())
            && (this.snippetLength == that.getSnippetLength());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starting from 1, each step multiplies the running value by 1000003 and then XORs in the
        // next field. Because of this, field order changes the result. Overflow wraps silently, as
        // int arithmetic does in Java. Example: if only snippetLength differs, say 80 versus 81,
        // the two hashes differ in their last XOR step.
        int h = 1;
        h *= 1000003;
        h ^= this.textColor;
        h *= 1000003;
        h ^= this.hintTextColor;
        h *= 1000003;
        h ^= this.navigationTextColor;
        h *= 1000003;
        h ^= this.highlightBackgroundColor;
        h *= 1000003;
        h ^= this.highlightBorderColor;
        h *= 1000003;
        h ^= this.prevIconColorFilter;
        h *= 1000003;
        h ^= this.nextIconColorFilter;
        h *= 1000003;
        h ^= this.prevIcon;
        h *= 1000003;
        h ^= this.nextIcon;
        h *= 1000003;
        h ^= this.startSearchChars;
        h *= 1000003;
        h ^= this.snippetLength;
        return h;
    }

    /**
     * The platform uses CREATOR to rebuild instances from a Parcel. newArray only allocates an
     * array of the requested size, with every slot still null.
     */
    public static final Parcelable.Creator<AutoParcel_InlineSearchThemeConfiguration> CREATOR
        = new Parcelable.Creator<AutoParcel_InlineSearchThemeConfiguration>() {
            @Override
            public AutoParcel_InlineSearchThemeConfiguration createFromParcel(Parcel in) {
                return new AutoParcel_InlineSearchThemeConfiguration(in);
            }

            @Override
            public AutoParcel_InlineSearchThemeConfiguration[] newArray(int size) {
                return new AutoParcel_InlineSearchThemeConfiguration[size];
            }
        };
    /**
     * The same loader is passed to each of the eleven readValue calls in the Parcel constructor.
     */
    private static final ClassLoader CL = AutoParcel_InlineSearchThemeConfiguration.class.getClassLoader();

    /**
     * Reads eleven values in the order writeToParcel wrote them. Each one is cast to Integer and
     * unboxed into the int constructor. A parcel holding a null at any position throws
     * NullPointerException on unboxing, and a non-Integer value throws ClassCastException.
     */
    private AutoParcel_InlineSearchThemeConfiguration(Parcel in) {
        this(
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL)
        );
    }

    /**
     * writeValue boxes each int and writes a type tag before it, which lets readValue in the
     * Parcel constructor recover an Integer. This order must stay in step with that constructor.
     * The flags argument is not used.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(textColor);
        dest.writeValue(hintTextColor);
        dest.writeValue(navigationTextColor);
        dest.writeValue(highlightBackgroundColor);
        dest.writeValue(highlightBorderColor);
        dest.writeValue(prevIconColorFilter);
        dest.writeValue(nextIconColorFilter);
        dest.writeValue(prevIcon);
        dest.writeValue(nextIcon);
        dest.writeValue(startSearchChars);
        dest.writeValue(snippetLength);
    }

    /**
     * Zero reports that the written parcel carries no file descriptors; only boxed ints are
     * written.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

}
