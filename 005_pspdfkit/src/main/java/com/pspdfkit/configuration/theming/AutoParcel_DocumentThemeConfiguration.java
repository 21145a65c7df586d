/*
 * Immutable Parcelable value holding the single background colour of a DocumentThemeConfiguration,
 * with equals, hashCode and toString based on that value.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.support.annotation.ColorInt;

final class AutoParcel_DocumentThemeConfiguration extends DocumentThemeConfiguration {

  private final int backgroundColor;

  public static final Creator<AutoParcel_DocumentThemeConfiguration> CREATOR = new Creator<AutoParcel_DocumentThemeConfiguration>() {
    @Override
    public final AutoParcel_DocumentThemeConfiguration createFromParcel(Parcel in) {
      return new AutoParcel_DocumentThemeConfiguration(in);
    }

    @Override
    public final AutoParcel_DocumentThemeConfiguration[] newArray(int size) {
      return new AutoParcel_DocumentThemeConfiguration[size];
    }
  };
  private static final ClassLoader CL = AutoParcel_DocumentThemeConfiguration.class.getClassLoader();

  AutoParcel_DocumentThemeConfiguration(
      int backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  @ColorInt
  @Override
  public final int getBackgroundColor() {
    return backgroundColor;
  }

  @Override
  public final String toString() {
    return "DocumentThemeConfiguration{"
         + "backgroundColor=" + backgroundColor
         + "}";
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any DocumentThemeConfiguration with the same colour is equal to this one, whatever its
    // concrete class.
    if (o instanceof DocumentThemeConfiguration) {
      DocumentThemeConfiguration that = (DocumentThemeConfiguration) o;
      return (this.backgroundColor == that.getBackgroundColor());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // With one field, the hash is 1000003 XOR the colour. For opaque white, 0xFFFFFFFF, that is
    // ~1000003, which is -1000004.
    int h = 1000003;
    h ^= backgroundColor;
    return h;
  }

  /**
   * Reads back the one boxed Integer that writeToParcel wrote. The cast or the unboxing throws if
   * that position holds anything else.
   */
  private AutoParcel_DocumentThemeConfiguration(Parcel in) {
    this(
      (Integer) in.readValue(CL)
    );
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(backgroundColor);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

}
