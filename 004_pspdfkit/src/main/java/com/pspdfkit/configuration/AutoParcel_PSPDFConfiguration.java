/*
 * Holds one immutable set of viewer settings, created by PSPDFConfiguration.Builder.build through
 * the public constructor, which rejects null for the four required fields. Getters return the
 * stored values, and equals and hashCode compare all fifteen fields by value. The Parcelable
 * members write the fields to a Parcel in a fixed order and rebuild an instance by reading them
 * back in that same order, through CREATOR and the private Parcel constructor.
 */
package com.pspdfkit.configuration;

import android.os.Parcel;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;

final class AutoParcel_PSPDFConfiguration extends PSPDFConfiguration {

  /**
   * Checks the four non-null fields in declaration order, so with several nulls the message names
   * the first one: a null licenseKey and a null fitMode together throw "Null getLicenseKey". The
   * other eleven values are stored unchecked, so loadingProgressDrawable and
   * annotationRenderConfiguration may be null.
   */
  AutoParcel_PSPDFConfiguration(
      String licenseKey,
      PageScrollDirection scrollDirection,
      PageScrollMode scrollMode,
      PageFitMode fitMode,
      int backgroundColor,
      Integer loadingProgressDrawable,
      int memoryCacheSize,
      int diskCacheSize,
      boolean invertColors,
      boolean toGrayscale,
      float startZoomScale,
      float maxZoomScale,
      boolean zoomOutBounce,
      AnnotationRenderConfiguration annotationRenderConfiguration,
      boolean isLoggingEnabled) {
    if (licenseKey == null) {
      throw new NullPointerException("Null getLicenseKey");
    }
    this.licenseKey = licenseKey;
    if (scrollDirection == null) {
      throw new NullPointerException("Null getScrollDirection");
    }
    this.scrollDirection = scrollDirection;
    if (scrollMode == null) {
      throw new NullPointerException("Null getScrollMode");
    }
    this.scrollMode = scrollMode;
    if (fitMode == null) {
      throw new NullPointerException("Null getFitMode");
    }
    this.fitMode = fitMode;
    this.backgroundColor = backgroundColor;
    this.loadingProgressDrawable = loadingProgressDrawable;
    this.memoryCacheSize = memoryCacheSize;
    this.diskCacheSize = diskCacheSize;
    this.invertColors = invertColors;
    this.toGrayscale = toGrayscale;
    this.startZoomScale = startZoomScale;
    this.maxZoomScale = maxZoomScale;
    this.zoomOutBounce = zoomOutBounce;
      this.annotationRenderConfiguration = annotationRenderConfiguration;
      this.isLoggingEnabled = isLoggingEnabled;
  }

  @NonNull
  private final String licenseKey;
  @NonNull
  private final PageScrollDirection scrollDirection;
  @NonNull
  private final PageScrollMode scrollMode;
  @NonNull
  private final PageFitMode fitMode;
  @ColorInt
  private final int backgroundColor;
  /**
   * Boxed so that it can hold null. The Builder's default is DEFAULT_LOADING_PROGRESS_DRAWABLE,
   * which is Integer.MIN_VALUE.
   */
  @DrawableRes @Nullable private final Integer loadingProgressDrawable;
  private final int memoryCacheSize;
  private final int diskCacheSize;
  private final boolean invertColors;
  private final boolean toGrayscale;
  private final float startZoomScale;
  private final float maxZoomScale;
  private final boolean zoomOutBounce;
  @Nullable
  private final AnnotationRenderConfiguration annotationRenderConfiguration;
  private final boolean isLoggingEnabled;

  @Override
  @NonNull
  public final String getLicenseKey() {
    return licenseKey;
  }

  @Override
  @NonNull
  public final PageScrollDirection getScrollDirection() {
    return scrollDirection;
  }

  @Override
  @NonNull
  public final PageScrollMode getScrollMode() {
    return scrollMode;
  }

  @Override
  @NonNull
  public final PageFitMode getFitMode() {
    return fitMode;
  }

  @Override
  @ColorInt
  public final int getBackgroundColor() {
    return backgroundColor;
  }

  @DrawableRes @Nullable
  @Override
  public final Integer getLoadingProgressDrawable() {
    return loadingProgressDrawable;
  }

  @Override
  public final int getMemoryCacheSize() {
    return memoryCacheSize;
  }

  @Override
  public final int getDiskCacheSize() {
    return diskCacheSize;
  }

  @Override
  public final boolean isInvertColors() {
    return invertColors;
  }

  @Override
  public final boolean isToGrayscale() {
    return toGrayscale;
  }

  @Override
  public final float getStartZoomScale() {
    return startZoomScale;
  }

  @Override
  public final float getMaxZoomScale() {
    return maxZoomScale;
  }

  @Override
  public final boolean shouldZoomOutBounce() {
    return zoomOutBounce;
  }

  @Nullable
  @Override
  public final AnnotationRenderConfiguration getAnnotationRenderConfiguration() {
      return annotationRenderConfiguration;
  }

  @Override
  public final boolean isLoggingEnabled() {
    return isLoggingEnabled;
  }

  @Override
  public final String toString() {
    // Labels each field with its getter name and prints the license key as plain text along with
    // the other values.
    return "PSPDFConfiguration{"
        + "getLicenseKey=" + licenseKey + ", "
        + "getScrollDirection=" + scrollDirection + ", "
        + "getScrollMode=" + scrollMode + ", "
        + "getFitMode=" + fitMode + ", "
        + "getBackgroundColor=" + backgroundColor + ", "
        + "getLoadingProgressDrawable=" + loadingProgressDrawable + ", "
        + "getMemoryCacheSize=" + memoryCacheSize + ", "
        + "getDiskCacheSize=" + diskCacheSize + ", "
        + "isInvertColors=" + invertColors + ", "
        + "isToGrayscale=" + toGrayscale + ", "
        + "getStartZoomScale=" + startZoomScale + ", "
        + "getMaxZoomScale=" + maxZoomScale + ", "
        + "shouldZoomOutBounce=" + zoomOutBounce + ", "
        + "getAnnotationRenderConfiguration=" + annotationRenderConfiguration + ", "
        + "isLoggingEnabled=" + isLoggingEnabled
        + "}";
  }

  @Override
  public final boolean equals(Object o) {
    // The same instance is equal without comparing any fields.
    if (o == this) {
      return true;
    }
    // Accepts any PSPDFConfiguration, not only this class, and reads the other side through its
    // getters, so a different subclass holding the same values compares equal. A null argument
    // fails instanceof and returns false.
    if (o instanceof PSPDFConfiguration) {
      PSPDFConfiguration that = (PSPDFConfiguration) o;
      // Floats are compared by their floatToIntBits patterns, so NaN equals NaN while 0.0f and
      // -0.0f differ, which matches how hashCode mixes them. The two nullable fields count as
      // equal when both are null.
      return (this.licenseKey.equals(that.getLicenseKey()))
           && (this.scrollDirection.equals(that.getScrollDirection()))
           && (this.scrollMode.equals(that.getScrollMode()))
           && (this.fitMode.equals(that.getFitMode()))
           && (this.backgroundColor == that.getBackgroundColor())
           && ((this.loadingProgressDrawable == null) ? (that.getLoadingProgressDrawable() == null) : this.loadingProgressDrawable.equals(that.getLoadingProgressDrawable()))
           && (this.memoryCacheSize == that.getMemoryCacheSize())
           && (this.diskCacheSize == that.getDiskCacheSize())
           && (this.invertColors == that.isInvertColors())
           && (this.toGrayscale == that.isToGrayscale())
           && (Float.floatToIntBits(this.startZoomScale) == Float.floatToIntBits(that.getStartZoomScale()))
           && (Float.floatToIntBits(this.maxZoomScale) == Float.floatToIntBits(that.getMaxZoomScale()))
           && (this.zoomOutBounce == that.shouldZoomOutBounce())
           && ((this.annotationRenderConfiguration == null) ? (that.getAnnotationRenderConfiguration() == null) : this.annotationRenderConfiguration.equals(that.getAnnotationRenderConfiguration()))
           && (this.isLoggingEnabled == that.isLoggingEnabled());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Each step multiplies by 1000003 and then XORs in one field, in the same order that equals
    // checks them. The first step gives 1 * 1000003 = 1000003, which is then XORed with
    // licenseKey.hashCode(); later multiplications wrap on int overflow.
    int h = 1;
    h *= 1000003;
    h ^= licenseKey.hashCode();
    h *= 1000003;
    h ^= scrollDirection.hashCode();
    h *= 1000003;
    h ^= scrollMode.hashCode();
    h *= 1000003;
    h ^= fitMode.hashCode();
    h *= 1000003;
    h ^= backgroundColor;
    h *= 1000003;
    // A null drawable contributes 0, so it hashes the same way whenever it is null.
    h ^= (loadingProgressDrawable == null) ? 0 : loadingProgressDrawable.hashCode();
    h *= 1000003;
    h ^= memoryCacheSize;
    h *= 1000003;
    h ^= diskCacheSize;
    h *= 1000003;
    // Booleans map to 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h ^= invertColors ? 1231 : 1237;
    h *= 1000003;
    h ^= toGrayscale ? 1231 : 1237;
    h *= 1000003;
    // Floats contribute their raw bit patterns, so two configurations that equals treats as equal
    // also hash alike.
    h ^= Float.floatToIntBits(startZoomScale);
    h *= 1000003;
    h ^= Float.floatToIntBits(maxZoomScale);
    h *= 1000003;
    h ^= zoomOutBounce ? 1231 : 1237;
    h *= 1000003;
    h ^= (annotationRenderConfiguration == null) ? 0 : annotationRenderConfiguration.hashCode();
    h *= 1000003;
    h ^= isLoggingEnabled ? 1231 : 1237;
    return h;
  }

  /**
   * Reads the fifteen values in exactly the order writeToParcel writes them, and swapping an entry
   * in either list shifts every later cast onto the wrong value. The Integer, Boolean and Float
   * results are unboxed into the primitive parameters, and the result passes through the same null
   * checks as any other construction.
   */
  private AutoParcel_PSPDFConfiguration(Parcel in) {
    this(
        (String) in.readValue(PARCEL_CLASS_LOADER),
        (PageScrollDirection) in.readValue(PARCEL_CLASS_LOADER),
        (PageScrollMode) in.readValue(PARCEL_CLASS_LOADER),
        (PageFitMode) in.readValue(PARCEL_CLASS_LOADER),
        (Integer) in.readValue(PARCEL_CLASS_LOADER),
        (Integer) in.readValue(PARCEL_CLASS_LOADER),
        (Integer) in.readValue(PARCEL_CLASS_LOADER),
        (Integer) in.readValue(PARCEL_CLASS_LOADER),
        (Boolean) in.readValue(PARCEL_CLASS_LOADER),
        (Boolean) in.readValue(PARCEL_CLASS_LOADER),
        (Float) in.readValue(PARCEL_CLASS_LOADER),
        (Float) in.readValue(PARCEL_CLASS_LOADER),
        (Boolean) in.readValue(PARCEL_CLASS_LOADER),
        (AnnotationRenderConfiguration) in.readValue(PARCEL_CLASS_LOADER),
        (Boolean) in.readValue(PARCEL_CLASS_LOADER));
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Every field, primitives included, goes through writeValue, which boxes the value and writes
    // a type tag ahead of it so that readValue can restore it. Null values of the two nullable
    // fields are written as well.
    dest.writeValue(this.licenseKey);
    dest.writeValue(this.scrollDirection);
    dest.writeValue(this.scrollMode);
    dest.writeValue(this.fitMode);
    dest.writeValue(this.backgroundColor);
    dest.writeValue(this.loadingProgressDrawable);
    dest.writeValue(this.memoryCacheSize);
    dest.writeValue(this.diskCacheSize);
    dest.writeValue(this.invertColors);
    dest.writeValue(this.toGrayscale);
    dest.writeValue(this.startZoomScale);
    dest.writeValue(this.maxZoomScale);
    dest.writeValue(this.zoomOutBounce);
    dest.writeValue(this.annotationRenderConfiguration);
    dest.writeValue(this.isLoggingEnabled);
  }

  /**
   * Returns 0 because no special contents, such as file descriptors, are flagged for this parcel.
   */
  @Override
  public final int describeContents() {
    return 0;
  }

  /**
   * The Android Parcelable machinery finds this public static field. createFromParcel delegates to
   * the private Parcel constructor, and newArray only allocates an empty typed array of the
   * requested size.
   */
  public static final Creator<AutoParcel_PSPDFConfiguration> CREATOR = new Creator<AutoParcel_PSPDFConfiguration>() {
    @Override
    public final AutoParcel_PSPDFConfiguration createFromParcel(Parcel in) {
      return new AutoParcel_PSPDFConfiguration(in);
    }

    @Override
    public final AutoParcel_PSPDFConfiguration[] newArray(int size) {
      return new AutoParcel_PSPDFConfiguration[size];
    }
  };

  /**
   * Passed to every readValue call, so that non-framework types among the stored values are loaded
   * with this class's loader. It is initialized after CREATOR, but it is only read when
   * createFromParcel runs, and by then class initialization has finished.
   */
  private static final ClassLoader PARCEL_CLASS_LOADER =
      AutoParcel_PSPDFConfiguration.class.getClassLoader();

}
