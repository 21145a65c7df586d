/*
 * Immutable holder of the four link annotation colors, built by
 * AnnotationRenderConfiguration.Builder.build() or rebuilt from a Parcel through CREATOR.
 * writeToParcel and the private Parcel constructor form a pair that must handle the four colors in
 * the same order: background, border, highlight background, highlight border. equals and hashCode
 * both use exactly these four values, so equal configurations hash alike.
 */
package com.pspdfkit.configuration.rendering;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

final class AutoParcel_AnnotationRenderConfiguration extends AnnotationRenderConfiguration {
    private final int linkAnnotationBackgroundColor;
    private final int linkAnnotationBorderColor;
    private final int linkAnnotationHighlightBackgroundColor;
    private final int linkAnnotationHighlightBorderColor;

    /**
     * Package-private, so outside code gets instances only through the builder or by unparceling.
     */
    AutoParcel_AnnotationRenderConfiguration(
            int linkAnnotationBackgroundColor,
            int linkAnnotationBorderColor,
            int linkAnnotationHighlightBackgroundColor,
            int linkAnnotationHighlightBorderColor) {
        this.linkAnnotationBackgroundColor = linkAnnotationBackgroundColor;
        this.linkAnnotationBorderColor = linkAnnotationBorderColor;
        this.linkAnnotationHighlightBackgroundColor = linkAnnotationHighlightBackgroundColor;
        this.linkAnnotationHighlightBorderColor = linkAnnotationHighlightBorderColor;
    }

    @Override
    public @ColorInt int getLinkAnnotationBackgroundColor() {
        return linkAnnotationBackgroundColor;
    }

    @Override
    public @ColorInt int getLinkAnnotationBorderColor() {
        return linkAnnotationBorderColor;
    }

    @Override
    public @ColorInt int getLinkAnnotationHighlightBackgroundColor() {
        return linkAnnotationHighlightBackgroundColor;
    }

    @Override
    public @ColorInt int getLinkAnnotationHighlightBorderColor() {
        return linkAnnotationHighlightBorderColor;
    }

    @Override
    public String toString() {
        return "AnnotationRenderConfiguration{"
                + "linkAnnotationBackgroundColor=" + linkAnnotationBackgroundColor + ", "
                + "linkAnnotationBorderColor=" + linkAnnotationBorderColor + ", "
                + "linkAnnotationHighlightBackgroundColor=" + linkAnnotationHighlightBackgroundColor + ", "
                + "linkAnnotationHighlightBorderColor=" + linkAnnotationHighlightBorderColor
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the abstract getters, so any AnnotationRenderConfiguration subclass
        // with the same four colors counts as equal, not only this class.
        if (o instanceof AnnotationRenderConfiguration) {
            AnnotationRenderConfiguration that = (AnnotationRenderConfiguration) o;
            return (this.linkAnnotationBackgroundColor == that.getLinkAnnotationBackgroundColor())
                    && (this.linkAnnotationBorderColor == that.getLinkAnnotationBorderColor())
                    && (this.linkAnnotationHighlightBackgroundColor == that.getLinkAnnotationHighlightBackgroundColor())
                    && (this.linkAnnotationHighlightBorderColor == that.getLinkAnnotationHighlightBorderColor());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each color is XORed in and the result multiplied by the prime 1000003 before the next,
        // so swapping two colors usually changes the hash; int overflow simply wraps.
        int h = 1000003;
        h ^= linkAnnotationBackgroundColor;
        h *= 1000003;
        h ^= linkAnnotationBorderColor;
        h *= 1000003;
        h ^= linkAnnotationHighlightBackgroundColor;
        h *= 1000003;
        h ^= linkAnnotationHighlightBorderColor;
        return h;
    }

    /**
     * Passed to readValue for each field; the values are boxed Integers, so this loader only
     * matters for the lookup the Parcel performs.
     */
    private static final ClassLoader classLoader = AutoParcel_AnnotationRenderConfiguration.class.getClassLoader();

    /**
     * Reads four values in the order writeToParcel wrote them; reordering either side would
     * silently swap colors. Each cast is unboxed into the int constructor, so a null slot throws
     * NullPointerException and a non-Integer slot throws ClassCastException.
     */
    private AutoParcel_AnnotationRenderConfiguration(Parcel in) {
        this(
            (Integer) in.readValue(classLoader),
            (Integer) in.readValue(classLoader),
            (Integer) in.readValue(classLoader),
            (Integer) in.readValue(classLoader));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores each int boxed with a type tag, which is why the reading side casts to
        // Integer.
        dest.writeValue(linkAnnotationBackgroundColor);
        dest.writeValue(linkAnnotationBorderColor);
        dest.writeValue(linkAnnotationHighlightBackgroundColor);
        dest.writeValue(linkAnnotationHighlightBorderColor);
    }

    /**
     * The Parcelable contract requires this static field; createFromParcel delegates to the
     * private Parcel constructor.
     */
    public static final Parcelable.Creator<AutoParcel_AnnotationRenderConfiguration> CREATOR
            = new Parcelable.Creator<AutoParcel_AnnotationRenderConfiguration>() {
        @Override
        public AutoParcel_AnnotationRenderConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_AnnotationRenderConfiguration(in);
        }

        @Override
        public AutoParcel_AnnotationRenderConfiguration[] newArray(int size) {
            return new AutoParcel_AnnotationRenderConfiguration[size];
        }
    };
}
