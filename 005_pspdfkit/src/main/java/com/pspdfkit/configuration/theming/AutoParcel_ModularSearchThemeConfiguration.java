/*
 * Immutable value describing a search panel with an input field, a separator and a result list. It
 * holds colours for the panel, the field, the list items and the highlights, one list selector
 * drawable, and two plain counts. Fourteen final fields are set once by a constructor and read
 * through getters declared in ModularSearchThemeConfiguration. Parcel support writes and reads the
 * fields in constructor order, and equals and hashCode use all of them.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

final class AutoParcel_ModularSearchThemeConfiguration extends ModularSearchThemeConfiguration {

  private final int backgroundColor;

  private final int inputFieldTextColor;

  private final int inputFieldHintColor;

  private final int inputFieldBackgroundColor;

  private final int separatorColor;

  private final int listItemBackgroundColor;

  private final int listItemTitleColor;

  private final int listItemSubtitleColor;

  /**
   * This is the only drawable resource id among the fields. Every other field is a colour, except
   * the two counts at the end.
   */
  private final int listSelector;

  private final int highlightBackgroundColor;

  private final int highlightTextColor;

  private final int highlightBorderColor;

  /**
   * The counts are kept exactly as passed; no lower bound is applied.
   */
  private final int startSearchChars;

  private final int snippetLength;

  /**
   * Parcelable classes must expose CREATOR by this exact name. Here it only forwards to the
   * private Parcel constructor, or allocates an array of nulls.
   */
  public static final Creator<AutoParcel_ModularSearchThemeConfiguration> CREATOR = new Creator<AutoParcel_ModularSearchThemeConfiguration>() {
    @Override
    public final AutoParcel_ModularSearchThemeConfiguration createFromParcel(Parcel in) {
      return new AutoParcel_ModularSearchThemeConfiguration(in);
    }

    @Override
    public final AutoParcel_ModularSearchThemeConfiguration[] newArray(int size) {
      return new AutoParcel_ModularSearchThemeConfiguration[size];
    }
  };
  /**
   * Passed to readValue for each of the fourteen fields.
   */
  private static final ClassLoader CL = AutoParcel_ModularSearchThemeConfiguration.class.getClassLoader();

  /**
   * This parameter order is also the order in the parcel: the Parcel constructor reads and
   * writeToParcel writes in this sequence. Any reorder here must be matched in both places.
   */
  AutoParcel_ModularSearchThemeConfiguration(
      int backgroundColor,
      int inputFieldTextColor,
      int inputFieldHintColor,
      int inputFieldBackgroundColor,
      int separatorColor,
      int listItemBackgroundColor,
      int listItemTitleColor,
      int listItemSubtitleColor,
      int listSelector,
      int highlightBackgroundColor,
      int highlightTextColor,
      int highlightBorderColor,
      int startSearchChars,
      int snippetLength) {
    // Every field is assigned exactly once and never changes afterwards, so instances can be
    // shared freely.
    this.backgroundColor = backgroundColor;
    this.inputFieldTextColor = inputFieldTextColor;
    this.inputFieldHintColor = inputFieldHintColor;
    this.inputFieldBackgroundColor = inputFieldBackgroundColor;
    this.separatorColor = separatorColor;
    this.listItemBackgroundColor = listItemBackgroundColor;
    this.listItemTitleColor = listItemTitleColor;
    this.listItemSubtitleColor = listItemSubtitleColor;
    this.listSelector = listSelector;
    this.highlightBackgroundColor = highlightBackgroundColor;
    this.highlightTextColor = highlightTextColor;
    this.highlightBorderColor = highlightBorderColor;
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
  public final int getInputFieldTextColor() {
    return inputFieldTextColor;
  }

  @ColorInt
  @Override
  public final int getInputFieldHintColor() {
    return inputFieldHintColor;
  }

  @ColorInt
  @Override
  public final int getInputFieldBackgroundColor() {
    return inputFieldBackgroundColor;
  }

  @ColorInt
  @Override
  public final int getSeparatorColor() {
    return separatorColor;
  }

  @ColorInt
  @Override
  public final int getListItemBackgroundColor() {
    return listItemBackgroundColor;
  }

  @ColorInt
  @Override
  public final int getListItemTitleColor() {
    return listItemTitleColor;
  }

  @ColorInt
  @Override
  public final int getListItemSubtitleColor() {
    return listItemSubtitleColor;
  }

  /**
   * Returns a drawable resource id, not a colour, matching its annotation.
   */
  @DrawableRes
  @Override
  public final int getListSelector() {
    return listSelector;
  }

  @ColorInt
  @Override
  public final int getHighlightBackgroundColor() {
    return highlightBackgroundColor;
  }

  @ColorInt
  @Override
  public final int getHighlightTextColor() {
    return highlightTextColor;
  }

  @ColorInt
  @Override
  public final int getHighlightBorderColor() {
    return highlightBorderColor;
  }

  /**
   * Returns the stored count unchanged, including zero or negative values.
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
    // Colours print as signed decimal ints. For example, opaque black, 0xFF000000, prints as
    // -16777216.
    return "ModularSearchThemeConfiguration{"
         + "backgroundColor=" + backgroundColor
         + ", inputFieldTextColor=" + inputFieldTextColor
         + ", inputFieldHintColor=" + inputFieldHintColor
         + ", inputFieldBackgroundColor=" + inputFieldBackgroundColor
         + ", separatorColor=" + separatorColor
         + ", listItemBackgroundColor=" + listItemBackgroundColor
         + ", listItemTitleColor=" + listItemTitleColor
         + ", listItemSubtitleColor=" + listItemSubtitleColor
         + ", listSelector=" + listSelector
         + ", highlightBackgroundColor=" + highlightBackgroundColor
         + ", highlightTextColor=" + highlightTextColor
         + ", highlightBorderColor=" + highlightBorderColor
         + ", startSearchChars=" + startSearchChars
         + ", snippetLength=" + snippetLength
         + "}";
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the other object's getters, so any ModularSearchThemeConfiguration holding
    // the same fourteen values is equal to this one. Anything else, including null, returns false.
    if (o instanceof ModularSearchThemeConfiguration) {
      ModularSearchThemeConfiguration that = (ModularSearchThemeConfiguration) o;
      return (this.backgroundColor == that.getBackgroundColor())
           && (this.inputFieldTextColor == that.getInputFieldTextColor())
           && (this.inputFieldHintColor == that.getInputFieldHintColor())
           && (this.inputFieldBackgroundColor == that.getInputFieldBackgroundColor())
           && (this.separatorColor == that.getSeparatorColor())
           && (this.listItemBackgroundColor == that.getListItemBackgroundColor())
           && (this.listItemTitleColor == that.getListItemTitleColor())
           && (this.listItemSubtitleColor == that.getListItemSubtitleColor())
           && (this.listSelector == that.getListSelector())
           && (this.highlightBackgroundColor == that.getHighlightBackgroundColor())
           && (this.highlightTextColor == that.getHighlightTextColor())
           && (this.highlightBorderColor == that.getHighlightBorderColor())
           && (this.startSearchChars == that.getStartSearchChars())
           && (this.snippetLength == that.getSnippetLength());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Runs fourteen XOR-then-multiply steps, so a value's position affects the hash. For example,
    // changing only backgroundColor from 0 to 1 turns h after the first XOR from 1000003 into
    // 1000002, because 1000003 is odd and XOR with 1 clears the low bit.
    int h = 1000003;
    h ^= backgroundColor;
    h *= 1000003;
    h ^= inputFieldTextColor;
    h *= 1000003;
    h ^= inputFieldHintColor;
    h *= 1000003;
    h ^= inputFieldBackgroundColor;
    h *= 1000003;
    h ^= separatorColor;
    h *= 1000003;
    h ^= listItemBackgroundColor;
    h *= 1000003;
    h ^= listItemTitleColor;
    h *= 1000003;
    h ^= listItemSubtitleColor;
    h *= 1000003;
    h ^= listSelector;
    h *= 1000003;
    h ^= highlightBackgroundColor;
    h *= 1000003;
    h ^= highlightTextColor;
    h *= 1000003;
    h ^= highlightBorderColor;
    h *= 1000003;
    h ^= startSearchChars;
    h *= 1000003;
    h ^= snippetLength;
    return h;
  }

  /**
   * Reads back the fourteen boxed Integers in writeToParcel's order. The casts assume every entry
   * was written as an int. A short or reordered parcel yields wrong fields or an exception.
   */
  private AutoParcel_ModularSearchThemeConfiguration(Parcel in) {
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
   * Each writeValue stores a type tag followed by the int, in the same sequence as the constructor
   * parameters. The flags argument is not used.
   */
  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(backgroundColor);
    dest.writeValue(inputFieldTextColor);
    dest.writeValue(inputFieldHintColor);
    dest.writeValue(inputFieldBackgroundColor);
    dest.writeValue(separatorColor);
    dest.writeValue(listItemBackgroundColor);
    dest.writeValue(listItemTitleColor);
    dest.writeValue(listItemSubtitleColor);
    dest.writeValue(listSelector);
    dest.writeValue(highlightBackgroundColor);
    dest.writeValue(highlightTextColor);
    dest.writeValue(highlightBorderColor);
    dest.writeValue(startSearchChars);
    dest.writeValue(snippetLength);
  }

  /**
   * Returns 0 because no file descriptors are among the contents.
   */
  @Override
  public final int describeContents() {
    return 0;
  }

}
