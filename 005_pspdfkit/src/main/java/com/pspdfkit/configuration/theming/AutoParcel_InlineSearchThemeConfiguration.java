/*
 * Immutable value describing the inline search bar's look: background, border and text colours,
 * highlight colours, tints and drawables for the previous and next buttons, a border width and two
 * plain counts. The package-private constructor and the Parcel constructor are the only ways to
 * create an instance. Both fill all fourteen final fields in one fixed order, and writeToParcel
 * mirrors that order. equals and hashCode include every field, so two configurations match only
 * when all fourteen values match.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

final class AutoParcel_InlineSearchThemeConfiguration extends InlineSearchThemeConfiguration {

  private final int backgroundColor;

  private final int borderColor;

  /**
   * This is a plain int rather than a colour. It is stored as given, with no unit conversion or
   * range check.
   */
  private final int borderWidth;

  private final int textColor;

  private final int hintTextColor;

  private final int navigationTextColor;

  private final int highlightBackgroundColor;

  private final int highlightBorderColor;

  private final int prevIconColorFilter;

  private final int nextIconColorFilter;

  private final int prevIcon;

  private final int nextIcon;

  /**
   * Both counts are stored unchecked, so zero and negative values pass through unchanged.
   */
  private final int startSearchChars;

  private final int snippetLength;

  /**
   * Android uses this entry point to rebuild instances from a Parcel. newArray returns an array
   * filled with null.
   */
  public static final Creator<AutoParcel_InlineSearchThemeConfiguration> CREATOR = new Creator<AutoParcel_InlineSearchThemeConfiguration>() {
    @Override
    public final AutoParcel_InlineSearchThemeConfiguration createFromParcel(Parcel in) {
      return new AutoParcel_InlineSearchThemeConfiguration(in);
    }

    @Override
    public final AutoParcel_InlineSearchThemeConfiguration[] newArray(int size) {
      return new AutoParcel_InlineSearchThemeConfiguration[size];
    }
  };
  private static final ClassLoader CL = AutoParcel_InlineSearchThemeConfiguration.class.getClassLoader();

  /**
   * The Parcel constructor reads and writeToParcel writes in this same argument order. Adding a
   * field means inserting it at the same position in all three places.
   */
  AutoParcel_InlineSearchThemeConfiguration(
      int backgroundColor,
      int borderColor,
      int borderWidth,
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
    this.backgroundColor = backgroundColor;
    this.borderColor = borderColor;
    this.borderWidth = borderWidth;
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
  public final int getBackgroundColor() {
    return backgroundColor;
  }

  @ColorInt
  @Override
  public final int getBorderColor() {
    return borderColor;
  }

  /**
   * Unlike most getters here, this one carries no colour or resource annotation, because the field
   * holds a width.
   */
  @Override
  public final int getBorderWidth() {
    return borderWidth;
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

  /**
   * Returns the count exactly as stored; this class enforces no minimum.
   */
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
    // Lists the fields in constructor order. Colours print as signed decimal ints, so opaque white
    // appears as -1.
    return "InlineSearchThemeConfiguration{"
         + "backgroundColor=" + backgroundColor
         + ", borderColor=" + borderColor
         + ", borderWidth=" + borderWidth
         + ", textColor=" + textColor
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

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Uses the other object's getters, so it also matches implementations of
    // InlineSearchThemeConfiguration other than this class. A null argument returns false.
    if (o instanceof InlineSearchThemeConfiguration) {
      InlineSearchThemeConfiguration that = (InlineSearchThemeConfiguration) o;
      return (this.backgroundColor == that.getBackgroundColor())
           && (this.borderColor == that.getBorderColor())
           && (this.borderWidth == that.getBorderWidth())
           && (this.textColor == that.getTextColor())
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
    // Each step XORs the next field into h and multiplies by 1000003, letting the int wrap. If
    // every field is zero, h is 1000003 raised to the fourteenth power modulo 2^32. That result is
    // odd and therefore never zero.
    int h = 1000003;
    h ^= backgroundColor;
    h *= 1000003;
    h ^= borderColor;
    h *= 1000003;
    h ^= borderWidth;
    h *= 1000003;
    h ^= textColor;
    h *= 1000003;
    h ^= hintTextColor;
    h *= 1000003;
    h ^= navigationTextColor;
    h *= 1000003;
    h ^= highlightBackgroundColor;
    h *= 1000003;
    h ^= highlightBorderColor;
    h *= 1000003;
    h ^= prevIconColorFilter;
    h *= 1000003;
    h ^= nextIconColorFilter;
    h *= 1000003;
    h ^= prevIcon;
    h *= 1000003;
    h ^= nextIcon;
    h *= 1000003;
    h ^= startSearchChars;
    h *= 1000003;
    h ^= snippetLength;
    return h;
  }

  /**
   * Makes fourteen readValue calls, each cast to Integer and unboxed in turn. A parcel laid out
   * differently would assign values to the wrong fields or throw on a cast.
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
      (Integer) in.readValue(CL),
      (Integer) in.readValue(CL),
      (Integer) in.readValue(CL),
      (Integer) in.readValue(CL)
    );
  }

  /**
   * Writes each field boxed with a type tag, starting with backgroundColor and ending with
   * snippetLength, exactly as the Parcel constructor reads them.
   */
  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(backgroundColor);
    dest.writeValue(borderColor);
    dest.writeValue(borderWidth);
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
   * Returns 0 because no file descriptors are written.
   */
  @Override
  public final int describeContents() {
    return 0;
  }

}
