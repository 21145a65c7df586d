/*
 * Holds an immutable set of eleven viewer settings as the concrete PSPDFKitConfiguration that
 * Builder.build() returns, answering each abstract getter from a final field. The constructor
 * requires the license key, scroll direction, scroll mode and fit mode to be non-null; the other
 * settings may be null or any int or boolean. equals and hashCode both cover all eleven fields.
 * For Parcelable support, writeToParcel writes the fields in declaration order and the Parcel
 * constructor reads them back in that same order through the checking constructor.
 */
package com.pspdfkit.configuration;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;

final class AutoParcel_PSPDFKitConfiguration extends PSPDFKitConfiguration {
    /**
     * Android looks this static field up by name to rebuild instances from a Parcel; newArray only
     * allocates an empty array of the requested length.
     */
    public static final Parcelable.Creator<AutoParcel_PSPDFKitConfiguration> CREATOR = new Parcelable.Creator<AutoParcel_PSPDFKitConfiguration>() {
        @Override
        public AutoParcel_PSPDFKitConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_PSPDFKitConfiguration(in);
        }

        @Override
        public AutoParcel_PSPDFKitConfiguration[] newArray(int size) {
            return new AutoParcel_PSPDFKitConfiguration[size];
        }
    };
    /**
     * Passed to every Parcel.readValue call so that values of this library's own types can be
     * resolved to their classes while reading.
     */
    private static final ClassLoader CL = AutoParcel_PSPDFKitConfiguration.class.getClassLoader();
    private final String licenseKey;
    private final PageScrollDirection scrollDirection;
    private final PageScrollMode scrollMode;
    private final PageFitMode fitMode;
    private final int backgroundColor;
    private final int memoryCacheSize;
    private final int diskCacheSize;
    private final boolean invertColors;
    private final boolean toGrayscale;
    private final AnnotationRenderConfiguration annotationRenderConfiguration;
    private final boolean loggingEnabled;

    /**
     * Package-private, so outside code gets instances from the Builder or from CREATOR. The int
     * and boolean settings are stored as given, with no range checks, so a negative cache size
     * passes through unchanged.
     */
    AutoParcel_PSPDFKitConfiguration(
            String licenseKey,
            PageScrollDirection scrollDirection,
            PageScrollMode scrollMode,
            PageFitMode fitMode,
            int backgroundColor,
            int memoryCacheSize,
            int diskCacheSize,
            boolean invertColors,
            boolean toGrayscale,
            AnnotationRenderConfiguration annotationRenderConfiguration,
            boolean isLoggingEnabled) {
        // The checks run in field order, so when several required values are null the exception
        // names the first of licenseKey, scrollDirection, scrollMode and fitMode.
        if (licenseKey == null) {
            throw new NullPointerException("Null licenseKey");
        }
        this.licenseKey = licenseKey;
        if (scrollDirection == null) {
            throw new NullPointerException("Null scrollDirection");
        }
        this.scrollDirection = scrollDirection;
        if (scrollMode == null) {
            throw new NullPointerException("Null scrollMode");
        }
        this.scrollMode = scrollMode;
        if (fitMode == null) {
            throw new NullPointerException("Null fitMode");
        }
        this.fitMode = fitMode;
        this.backgroundColor = backgroundColor;
        this.memoryCacheSize = memoryCacheSize;
        this.diskCacheSize = diskCacheSize;
        this.invertColors = invertColors;
        this.toGrayscale = toGrayscale;
        // A null annotation render configuration is kept, and equals and hashCode handle it in
        // their null-aware branches.
        this.annotationRenderConfiguration = annotationRenderConfiguration;
        this.loggingEnabled = isLoggingEnabled;
    }

    @Override
    public final String getLicenseKey() {
        return this.licenseKey;
    }

    @Override
    public final PageScrollDirection getScrollDirection() {
        return this.scrollDirection;
    }

    @Override
    public final PageScrollMode getScrollMode() {
        return this.scrollMode;
    }

    @Override
    public final PageFitMode getFitMode() {
        return this.fitMode;
    }

    @Override
    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    @Override
    public final int getMemoryCacheSize() {
        return this.memoryCacheSize;
    }

    @Override
    public final int getDiskCacheSize() {
        return this.diskCacheSize;
    }

    @Override
    public final boolean isInvertColors() {
        return this.invertColors;
    }

    @Override
    public final boolean isToGrayscale() {
        return this.toGrayscale;
    }

    @Override
    @Nullable
    public final AnnotationRenderConfiguration getAnnotationRenderConfiguration() {
        return this.annotationRenderConfiguration;
    }

    @Override
    public final boolean isLoggingEnabled() {
        return this.loggingEnabled;
    }

    @Override
    public final String toString() {
        return "PSPDFKitConfiguration{"
                + "licenseKey=" + this.licenseKey + ", "
                + "scrollDirection=" + this.scrollDirection + ", "
                + "scrollMode=" + this.scrollMode + ", "
                + "fitMode=" + this.fitMode + ", "
                + "backgroundColor=" + this.backgroundColor + ", "
                + "memoryCacheSize=" + this.memoryCacheSize + ", "
                + "diskCacheSize=" + this.diskCacheSize + ", "
                + "invertColors=" + this.invertColors + ", "
                + "toGrayscale=" + this.toGrayscale + ", "
                + "annotationRenderConfiguration=" + this.annotationRenderConfiguration + ", "
                + "loggingEnabled=" + this.loggingEnabled
                + "}";
    }

    /**
     * Compares against any PSPDFKitConfiguration through its getters rather than requiring this
     * exact class, so another subclass with identical values counts as equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PSPDFKitConfiguration) {
            final PSPDFKitConfiguration that = (PSPDFKitConfiguration) o;
            // The four required fields are dereferenced directly because the constructor forbids
            // null for them; only the annotation render configuration needs the null-safe
            // comparison.
            return (this.licenseKey.equals(that.getLicenseKey()))
                    && (this.scrollDirection.equals(that.getScrollDirection()))
                    && (this.scrollMode.equals(that.getScrollMode()))
                    && (this.fitMode.equals(that.getFitMode()))
                    && (this.backgroundColor == that.getBackgroundColor())
                    && (this.memoryCacheSize == that.getMemoryCacheSize())
                    && (this.diskCacheSize == that.getDiskCacheSize())
                    && (this.invertColors == that.isInvertColors())
                    && (this.toGrayscale == that.isToGrayscale())
                    && (this.annotationRenderConfiguration == null ? that.getAnnotationRenderConfiguration() == null : this.annotationRenderConfiguration.equals(that.getAnnotationRenderConfiguration()))
                    && (this.loggingEnabled == that.isLoggingEnabled());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order by multiplying the running value by 1000003 and
        // XOR-ing in the next field's hash, so swapping two fields' values generally changes the
        // result. The first step turns 1 into 1000003 before the license key's hash is mixed in;
        // later products overflow and wrap, as int arithmetic allows.
        int h = 1;
        h *= 1000003;
        h ^= this.licenseKey.hashCode();
        h *= 1000003;
        h ^= this.scrollDirection.hashCode();
        h *= 1000003;
        h ^= this.scrollMode.hashCode();
        h *= 1000003;
        h ^= this.fitMode.hashCode();
        h *= 1000003;
        h ^= this.backgroundColor;
        h *= 1000003;
        h ^= this.memoryCacheSize;
        h *= 1000003;
        h ^= this.diskCacheSize;
        h *= 1000003;
        // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        h ^= this.invertColors ? 1231 : 1237;
        h *= 1000003;
        h ^= this.toGrayscale ? 1231 : 1237;
        h *= 1000003;
        h ^= (this.annotationRenderConfiguration == null) ? 0 : this.annotationRenderConfiguration.hashCode();
        h *= 1000003;
        h ^= this.loggingEnabled ? 1231 : 1237;
        return h;
    }

    /**
     * Reads the eleven values in exactly the order writeToParcel wrote them; changing the order in
     * one method without the other puts values in the wrong fields or fails a cast. Integer and
     * Boolean results are unboxed when passed to this(...), and the main constructor repeats the
     * required-field null checks.
     */
    private AutoParcel_PSPDFKitConfiguration(Parcel in) {
        this(
                (String) in.readValue(CL),
                (PageScrollDirection) in.readValue(CL),
                (PageScrollMode) in.readValue(CL),
                (PageFitMode) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (AnnotationRenderConfiguration) in.readValue(CL),
                (Boolean) in.readValue(CL)
        );
    }

    /**
     * Each primitive is autoboxed for writeValue, which records a type tag before the value so
     * readValue can rebuild it; flags are not consulted.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.licenseKey);
        dest.writeValue(this.scrollDirection);
        dest.writeValue(this.scrollMode);
        dest.writeValue(this.fitMode);
        dest.writeValue(this.backgroundColor);
        dest.writeValue(this.memoryCacheSize);
        dest.writeValue(this.diskCacheSize);
        dest.writeValue(this.invertColors);
        dest.writeValue(this.toGrayscale);
        dest.writeValue(this.annotationRenderConfiguration);
        dest.writeValue(this.loggingEnabled);
    }

    /**
     * Zero declares no special contents such as file descriptors.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

}
