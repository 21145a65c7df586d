/*
 * Holds the eight action bar icon values in final fields and returns them through the getters
 * declared by ActionBarIconsThemeConfiguration. Instances come from the Builder through the
 * package-private constructor, or from a Parcel through CREATOR. writeToParcel and the Parcel
 * constructor must handle the values in the same order for a round trip to restore each field.
 * equals and hashCode cover all eight values, so two configurations with equal colours and
 * resource ids behave as the same map key.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

final class AutoParcel_ActionBarIconsThemeConfiguration extends ActionBarIconsThemeConfiguration {

  private final int iconsColor;

  private final int iconsColorActivated;

  private final int outlineIcon;

  private final int searchIcon;

  private final int thumbnailGridIcon;

  private final int outlineIconActivated;

  private final int searchIconActivated;

  private final int thumbnailGridIconActivated;

  /**
   * Android looks up this public static field by name when unparceling. createFromParcel delegates
   * to the private Parcel constructor, and newArray returns an array of nulls of the requested
   * size.
   */
  public static final Creator<AutoParcel_ActionBarIconsThemeConfiguration> CREATOR = new Creator<AutoParcel_ActionBarIconsThemeConfiguration>() {
    @Override
    public final AutoParcel_ActionBarIconsThemeConfiguration createFromParcel(Parcel in) {
      return new AutoParcel_ActionBarIconsThemeConfiguration(in);
    }

    @Override
    public final AutoParcel_ActionBarIconsThemeConfiguration[] newArray(int size) {
      return new AutoParcel_ActionBarIconsThemeConfiguration[size];
    }
  };
  /**
   * This class loader is passed to every readValue call in the Parcel constructor.
   */
  private static final ClassLoader CL = AutoParcel_ActionBarIconsThemeConfiguration.class.getClassLoader();

  /**
   * The Builder's build() call and the Parcel constructor both use this parameter order, with
   * searchIconActivated ahead of outlineIconActivated. All three must change together.
   */
  AutoParcel_ActionBarIconsThemeConfiguration(
      int iconsColor,
      int iconsColorActivated,
      int outlineIcon,
      int searchIcon,
      int thumbnailGridIcon,
      int searchIconActivated,
      int outlineIconActivated,
      int thumbnailGridIconActivated) {
    this.iconsColor = iconsColor;
    this.iconsColorActivated = iconsColorActivated;
    this.outlineIcon = outlineIcon;
    this.searchIcon = searchIcon;
    this.thumbnailGridIcon = thumbnailGridIcon;
    this.searchIconActivated = searchIconActivated;
    this.outlineIconActivated = outlineIconActivated;
    this.thumbnailGridIconActivated = thumbnailGridIconActivated;
  }

  @ColorInt
  @Override
  public final int getIconsColor() {
    return iconsColor;
  }

  @ColorInt
  @Override
  public final int getIconsColorActivated() {
    return iconsColorActivated;
  }

  @DrawableRes
  @Override
  public final int getOutlineIcon() {
    return outlineIcon;
  }

  @DrawableRes
  @Override
  public final int getSearchIcon() {
    return searchIcon;
  }

  @DrawableRes
  @Override
  public final int getThumbnailGridIcon() {
    return thumbnailGridIcon;
  }

  @DrawableRes
  @Override
  public final int getOutlineIconActivated() {
    return outlineIconActivated;
  }

  @DrawableRes
  @Override
  public final int getSearchIconActivated() {
    return searchIconActivated;
  }

  @DrawableRes
  @Override
  public final int getThumbnailGridIconActivated() {
    return thumbnailGridIconActivated;
  }

  @Override
  public final String toString() {
    return "ActionBarIconsThemeConfiguration{"
         + "iconsColor=" + iconsColor
         + ", iconsColorActivated=" + iconsColorActivated
         + ", outlineIcon=" + outlineIcon
         + ", searchIcon=" + searchIcon
         + ", thumbnailGridIcon=" + thumbnailGridIcon
         + ", searchIconActivated=" + searchIconActivated
         + ", outlineIconActivated=" + outlineIconActivated
         + ", thumbnailGridIconActivated=" + thumbnailGridIconActivated
         + "}";
  }

  /**
   * Compares against any ActionBarIconsThemeConfiguration through its getters, not only against
   * this class, so another subclass holding equal values counts as equal. A null argument fails
   * the instanceof check and returns false.
   */
  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ActionBarIconsThemeConfiguration) {
      ActionBarIconsThemeConfiguration that = (ActionBarIconsThemeConfiguration) o;
      return (this.iconsColor == that.getIconsColor())
           && (this.iconsColorActivated == that.getIconsColorActivated())
           && (this.outlineIcon == that.getOutlineIcon())
           && (this.searchIcon == that.getSearchIcon())
           && (this.thumbnailGridIcon == that.getThumbnailGridIcon())
           && (this.searchIconActivated == that.getSearchIconActivated())
           && (this.outlineIconActivated == that.getOutlineIconActivated())
           && (this.thumbnailGridIconActivated == that.getThumbnailGridIconActivated());
    }
    return false;
  }

  /**
   * Each value is XORed into h, and h is then multiplied by 1000003 with int overflow wrapping.
   * For example, if iconsColor is 0, the first multiply gives 1000003 * 1000003 wrapped to
   * -721379959. Because of the repeated multiply, equal values placed in swapped fields usually
   * hash differently.
   */
  @Override
  public final int hashCode() {
    int h = 1000003;
    h ^= iconsColor;
    h *= 1000003;
    h ^= iconsColorActivated;
    h *= 1000003;
    h ^= outlineIcon;
    h *= 1000003;
    h ^= searchIcon;
    h *= 1000003;
    h ^= thumbnailGridIcon;
    h *= 1000003;
    h ^= searchIconActivated;
    h *= 1000003;
    h ^= outlineIconActivated;
    h *= 1000003;
    h ^= thumbnailGridIconActivated;
    return h;
  }

  /**
   * readValue returns a boxed Integer, which is unboxed into the int parameters. The reads follow
   * writeToParcel's order exactly. A null or non-Integer entry at any position throws here, from
   * the unboxing or the cast.
   */
  private AutoParcel_ActionBarIconsThemeConfiguration(Parcel in) {
    this(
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
   * writeValue boxes each int and writes it with a type tag, in constructor parameter order. The
   * flags argument is not used.
   */
  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(iconsColor);
    dest.writeValue(iconsColorActivated);
    dest.writeValue(outlineIcon);
    dest.writeValue(searchIcon);
    dest.writeValue(thumbnailGridIcon);
    dest.writeValue(searchIconActivated);
    dest.writeValue(outlineIconActivated);
    dest.writeValue(thumbnailGridIconActivated);
  }

  /**
   * Returning 0 declares that the flattened form holds no file descriptors.
   */
  @Override
  public final int describeContents() {
    return 0;
  }

}
