/*
 * Holds one fixed set of viewer-activity settings, twenty-one values in all: a required
 * PSPDFConfiguration plus activity, UI and theme options. The constructor checks only that the
 * PSPDFConfiguration is non-null and stores every argument as given; each getter returns its field
 * unchanged. equals and hashCode cover all twenty-one values and treat two nulls as equal. For
 * Parcelable support, writeToParcel writes each field with writeValue in a fixed order, and
 * CREATOR rebuilds an instance through a private Parcel constructor that reads the values back in
 * that same order. The two orders must stay identical.
 */
package com.pspdfkit.configuration.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.configuration.theming.ActionBarIconsThemeConfiguration;
import com.pspdfkit.configuration.theming.DocumentThemeConfiguration;
import com.pspdfkit.configuration.theming.InlineSearchThemeConfiguration;
import com.pspdfkit.configuration.theming.ModularSearchThemeConfiguration;
import com.pspdfkit.configuration.theming.OutlineThemeConfiguration;
import com.pspdfkit.configuration.theming.ThumbnailBarThemeConfiguration;
import com.pspdfkit.configuration.theming.ThumbnailGridThemeConfiguration;

final class AutoParcel_PSPDFActivityConfiguration extends PSPDFActivityConfiguration {
  /**
   * The only field checked for null at construction; equals and hashCode call methods on it
   * directly and rely on that check.
   */
  private final PSPDFConfiguration configuration;
  private final String activityClass;
  /**
   * Stored as the caller's Bundle reference, not a copy, so later changes to that Bundle show
   * through getActivityExtras, equals and hashCode.
   */
  private final Bundle activityExtras;
  private final String activityTitle;
  private final int layout;
  private final boolean immersiveMode;
  private final boolean showPageNumberOverlay;
  private final boolean showPageLabels;
  private final boolean thumbnailBarEnabled;
  private final boolean thumbnailGridEnabled;
  private final boolean searchEnabled;
  /**
   * Stored without a range check; the Builder supplies SEARCH_INLINE (1) or SEARCH_MODULAR (2)
   * unless the caller sets another int.
   */
  private final int searchType;
  private final boolean outlineEnabled;
  /**
   * Taken as given, with no bounds check here; the Builder's default is 0.
   */
  private final int page;
  private final ActionBarIconsThemeConfiguration actionBarIconsThemeConfiguration;
  private final InlineSearchThemeConfiguration inlineSearchThemeConfiguration;
  private final ModularSearchThemeConfiguration modularSearchThemeConfiguration;
  private final OutlineThemeConfiguration outlineThemeConfiguration;
  private final ThumbnailBarThemeConfiguration thumbnailBarThemeConfiguration;
  private final ThumbnailGridThemeConfiguration thumbnailGridThemeConfiguration;
  private final DocumentThemeConfiguration documentThemeConfiguration;

  AutoParcel_PSPDFActivityConfiguration(
      PSPDFConfiguration configuration,
      String activityClass,
      Bundle activityExtras,
      String activityTitle,
      int layout,
      boolean immersiveMode,
      boolean showPageNumberOverlay,
      boolean showPageLabels,
      boolean thumbnailBarEnabled,
      boolean thumbnailGridEnabled,
      boolean searchEnabled,
      int searchType,
      boolean outlineEnabled,
      int page,
      ActionBarIconsThemeConfiguration actionBarIconsThemeConfiguration,
      InlineSearchThemeConfiguration inlineSearchThemeConfiguration,
      ModularSearchThemeConfiguration modularSearchThemeConfiguration,
      OutlineThemeConfiguration outlineThemeConfiguration,
      ThumbnailBarThemeConfiguration thumbnailBarThemeConfiguration,
      ThumbnailGridThemeConfiguration thumbnailGridThemeConfiguration,
      DocumentThemeConfiguration documentThemeConfiguration) {
    // Objects rebuilt from a Parcel also pass through this check, so a null configuration read
    // from a parcel throws here too.
    if (configuration == null) {
      throw new NullPointerException("Null getConfiguration");
    }
    this.configuration = configuration;
    // Every other reference argument may be null; equals, hashCode and writeValue all handle a
    // null in these fields.
    this.activityClass = activityClass;
    this.activityExtras = activityExtras;
    this.activityTitle = activityTitle;
    this.layout = layout;
    this.immersiveMode = immersiveMode;
    this.showPageNumberOverlay = showPageNumberOverlay;
    this.showPageLabels = showPageLabels;
    this.thumbnailBarEnabled = thumbnailBarEnabled;
    this.thumbnailGridEnabled = thumbnailGridEnabled;
    this.searchEnabled = searchEnabled;
    this.searchType = searchType;
    this.outlineEnabled = outlineEnabled;
    this.page = page;
    this.actionBarIconsThemeConfiguration = actionBarIconsThemeConfiguration;
    this.inlineSearchThemeConfiguration = inlineSearchThemeConfiguration;
    this.modularSearchThemeConfiguration = modularSearchThemeConfiguration;
    this.outlineThemeConfiguration = outlineThemeConfiguration;
    this.thumbnailBarThemeConfiguration = thumbnailBarThemeConfiguration;
    this.thumbnailGridThemeConfiguration = thumbnailGridThemeConfiguration;
    this.documentThemeConfiguration = documentThemeConfiguration;
  }

  @NonNull
  @Override
  public PSPDFConfiguration getConfiguration() {
    return configuration;
  }

  @Nullable
  @Override
  public String getActivityClass() {
    return activityClass;
  }

  @Nullable
  @Override
  public Bundle getActivityExtras() {
    return activityExtras;
  }

  @Nullable
  @Override
  public String getActivityTitle() {
    return activityTitle;
  }

  @LayoutRes
  @Override
  public int getLayout() {
    return layout;
  }

  @Override
  public boolean isImmersiveMode() {
    return immersiveMode;
  }

  @Override
  public boolean isShowPageNumberOverlay() {
    return showPageNumberOverlay;
  }

  @Override
  public boolean isShowPageLabels() {
    return showPageLabels;
  }

  @Override
  public boolean isThumbnailBarEnabled() {
    return thumbnailBarEnabled;
  }

  @Override
  public boolean isThumbnailGridEnabled() {
    return thumbnailGridEnabled;
  }

  @Override
  public boolean isSearchEnabled() {
    return searchEnabled;
  }

  @SearchType
  @Override
  public int getSearchType() {
    return searchType;
  }

  @Override
  public boolean isOutlineEnabled() {
    return outlineEnabled;
  }

  @Override
  public int page() {
    return page;
  }

  @Nullable
  @Override
  public ActionBarIconsThemeConfiguration getActionBarIconsThemeConfiguration() {
    return actionBarIconsThemeConfiguration;
  }

  @Nullable
  @Override
  public InlineSearchThemeConfiguration getInlineSearchThemeConfiguration() {
    return inlineSearchThemeConfiguration;
  }

  @Nullable
  @Override
  public ModularSearchThemeConfiguration getModularSearchThemeConfiguration() {
    return modularSearchThemeConfiguration;
  }

  @Nullable
  @Override
  public OutlineThemeConfiguration getOutlineThemeConfiguration() {
    return outlineThemeConfiguration;
  }

  @Nullable
  @Override
  public ThumbnailBarThemeConfiguration getThumbnailBarThemeConfiguration() {
    return thumbnailBarThemeConfiguration;
  }

  @Nullable
  @Override
  public ThumbnailGridThemeConfiguration getThumbnailGridThemeConfiguration() {
    return thumbnailGridThemeConfiguration;
  }

  @Nullable
  @Override
  public DocumentThemeConfiguration getDocumentThemeConfiguration() {
    return documentThemeConfiguration;
  }

  @Override
  public String toString() {
    // Each value is labelled with its getter's name, for example "getLayout=" followed by the raw
    // resource int and "isImmersiveMode=false".
    return "PSPDFActivityConfiguration{"
        + "getConfiguration=" + configuration
        + ", getActivityClass=" + activityClass
        + ", getActivityExtras=" + activityExtras
        + ", getActivityTitle=" + activityTitle
        + ", getLayout=" + layout
        + ", isImmersiveMode=" + immersiveMode
        + ", isShowPageNumberOverlay=" + showPageNumberOverlay
        + ", isShowPageLabels=" + showPageLabels
        + ", isThumbnailBarEnabled=" + thumbnailBarEnabled
        + ", isThumbnailGridEnabled=" + thumbnailGridEnabled
        + ", isSearchEnabled=" + searchEnabled
        + ", getSearchType=" + searchType
        + ", isOutlineEnabled=" + outlineEnabled
        + ", page=" + page
        + ", getActionBarIconsThemeConfiguration=" + actionBarIconsThemeConfiguration
        + ", getInlineSearchThemeConfiguration=" + inlineSearchThemeConfiguration
        + ", getModularSearchThemeConfiguration=" + modularSearchThemeConfiguration
        + ", getOutlineThemeConfiguration=" + outlineThemeConfiguration
        + ", getThumbnailBarThemeConfiguration=" + thumbnailBarThemeConfiguration
        + ", getThumbnailGridThemeConfiguration=" + thumbnailGridThemeConfiguration
        + ", getDocumentThemeConfiguration=" + documentThemeConfiguration
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // Identity shortcut. It returns true before any field is compared.
    if (o == this) {
      return true;
    }
    // Any PSPDFActivityConfiguration is accepted, not only this class, and it is read through its
    // getters, so another subclass holding equal values compares equal. A null o fails instanceof
    // and returns false.
    if (o instanceof PSPDFActivityConfiguration) {
      PSPDFActivityConfiguration that = (PSPDFActivityConfiguration) o;
      // configuration is compared directly because the constructor guarantees it is non-null.
      // Nullable fields use a ternary, so null equals only null. Primitives are compared with ==.
      return (this.configuration.equals(that.getConfiguration()))
           && (this.activityClass == null ? that.getActivityClass() == null : this.activityClass.equals(that.getActivityClass()))
           && (this.activityExtras == null ? that.getActivityExtras() == null : this.activityExtras.equals(that.getActivityExtras()))
           && (this.activityTitle == null ? that.getActivityTitle() == null : this.activityTitle.equals(that.getActivityTitle()))
           && (this.layout == that.getLayout())
           && (this.immersiveMode == that.isImmersiveMode())
           && (this.showPageNumberOverlay == that.isShowPageNumberOverlay())
           && (this.showPageLabels == that.isShowPageLabels())
           && (this.thumbnailBarEnabled == that.isThumbnailBarEnabled())
           && (this.thumbnailGridEnabled == that.isThumbnailGridEnabled())
           && (this.searchEnabled == that.isSearchEnabled())
           && (this.searchType == that.getSearchType())
           && (this.outlineEnabled == that.isOutlineEnabled())
           && (this.page == that.page())
           && (this.actionBarIconsThemeConfiguration == null ? that.getActionBarIconsThemeConfiguration() == null : this.actionBarIconsThemeConfiguration.equals(that.getActionBarIconsThemeConfiguration()))
           && (this.inlineSearchThemeConfiguration == null ? that.getInlineSearchThemeConfiguration() == null : this.inlineSearchThemeConfiguration.equals(that.getInlineSearchThemeConfiguration()))
           && (this.modularSearchThemeConfiguration == null ? that.getModularSearchThemeConfiguration() == null : this.modularSearchThemeConfiguration.equals(that.getModularSearchThemeConfiguration()))
           && (this.outlineThemeConfiguration == null ? that.getOutlineThemeConfiguration() == null : this.outlineThemeConfiguration.equals(that.getOutlineThemeConfiguration()))
           && (this.thumbnailBarThemeConfiguration == null ? that.getThumbnailBarThemeConfiguration() == null : this.thumbnailBarThemeConfiguration.equals(that.getThumbnailBarThemeConfiguration()))
           && (this.thumbnailGridThemeConfiguration == null ? that.getThumbnailGridThemeConfiguration() == null : this.thumbnailGridThemeConfiguration.equals(that.getThumbnailGridThemeConfiguration()))
           && (this.documentThemeConfiguration == null ? that.getDocumentThemeConfiguration() == null : this.documentThemeConfiguration.equals(that.getDocumentThemeConfiguration()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in declaration order: multiply the running value by 1000003, then XOR in
    // the next field's hash. Nulls add 0, booleans add 1231 or 1237, and ints are XORed as they
    // are. The int arithmetic wraps on overflow, and reordering fields changes the result. Equal
    // objects under equals always produce the same value.
    int h = 1;
    h *= 1000003;
    h ^= configuration.hashCode();
    h *= 1000003;
    h ^= (activityClass == null) ? 0 : activityClass.hashCode();
    h *= 1000003;
    h ^= (activityExtras == null) ? 0 : activityExtras.hashCode();
    h *= 1000003;
    h ^= (activityTitle == null) ? 0 : activityTitle.hashCode();
    h *= 1000003;
    // layout, searchType and page are XORed in directly, so for example layout 0 leaves h
    // unchanged at this step.
    h ^= layout;
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h ^= immersiveMode ? 1231 : 1237;
    h *= 1000003;
    h ^= showPageNumberOverlay ? 1231 : 1237;
    h *= 1000003;
    h ^= showPageLabels ? 1231 : 1237;
    h *= 1000003;
    h ^= thumbnailBarEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= thumbnailGridEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= searchEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= searchType;
    h *= 1000003;
    h ^= outlineEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= page;
    h *= 1000003;
    h ^= (actionBarIconsThemeConfiguration == null) ? 0 : actionBarIconsThemeConfiguration.hashCode();
    h *= 1000003;
    h ^= (inlineSearchThemeConfiguration == null) ? 0 : inlineSearchThemeConfiguration.hashCode();
    h *= 1000003;
    h ^= (modularSearchThemeConfiguration == null) ? 0 : modularSearchThemeConfiguration.hashCode();
    h *= 1000003;
    h ^= (outlineThemeConfiguration == null) ? 0 : outlineThemeConfiguration.hashCode();
    h *= 1000003;
    h ^= (thumbnailBarThemeConfiguration == null) ? 0 : thumbnailBarThemeConfiguration.hashCode();
    h *= 1000003;
    h ^= (thumbnailGridThemeConfiguration == null) ? 0 : thumbnailGridThemeConfiguration.hashCode();
    h *= 1000003;
    h ^= (documentThemeConfiguration == null) ? 0 : documentThemeConfiguration.hashCode();
    return h;
  }


  /**
   * Passed to every readValue call so the class loader that loaded this class resolves the nested
   * Parcelable types, such as PSPDFConfiguration and the theme classes, when they are
   * unmarshalled.
   */
  private static final ClassLoader classLoader = AutoParcel_PSPDFActivityConfiguration.class.getClassLoader();

  /**
   * Android finds this public static field by the name CREATOR to recreate instances from a
   * Parcel; createFromParcel delegates to the private Parcel constructor.
   */
  public static final Parcelable.Creator<AutoParcel_PSPDFActivityConfiguration> CREATOR
      = new Parcelable.Creator<AutoParcel_PSPDFActivityConfiguration>() {
    @Override
    public AutoParcel_PSPDFActivityConfiguration createFromParcel(Parcel in) {
      return new AutoParcel_PSPDFActivityConfiguration(in);
    }

    @Override
    public AutoParcel_PSPDFActivityConfiguration[] newArray(int size) {
      // Returns an array of the given size whose slots are all null.
      return new AutoParcel_PSPDFActivityConfiguration[size];
    }
  };

  private AutoParcel_PSPDFActivityConfiguration(Parcel in) {
    // Reads values in exactly the order writeToParcel writes them. Primitives were boxed on the
    // way out, so they come back as Integer or Boolean and are unboxed here. Delegating to the
    // main constructor re-applies its null check on configuration.
    this((PSPDFConfiguration) in.readValue(classLoader),
        (String) in.readValue(classLoader),
        (Bundle) in.readValue(classLoader),
        (String) in.readValue(classLoader),
        ((Integer) in.readValue(classLoader)).intValue(),
        ((Boolean) in.readValue(classLoader)).booleanValue(),
        ((Boolean) in.readValue(classLoader)).booleanValue(),
        ((Boolean) in.readValue(classLoader)).booleanValue(),
        ((Boolean) in.readValue(classLoader)).booleanValue(),
        ((Boolean) in.readValue(classLoader)).booleanValue(),
        ((Boolean) in.readValue(classLoader)).booleanValue(),
        ((Integer) in.readValue(classLoader)).intValue(),
        ((Boolean) in.readValue(classLoader)).booleanValue(),
        ((Integer) in.readValue(classLoader)).intValue(),
        (ActionBarIconsThemeConfiguration) in.readValue(classLoader),
        (InlineSearchThemeConfiguration) in.readValue(classLoader),
        (ModularSearchThemeConfiguration) in.readValue(classLoader),
        (OutlineThemeConfiguration) in.readValue(classLoader),
        (ThumbnailBarThemeConfiguration) in.readValue(classLoader),
        (ThumbnailGridThemeConfiguration) in.readValue(classLoader),
        (DocumentThemeConfiguration) in.readValue(classLoader));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue records a type marker before each value, which lets readValue return the right
    // boxed or Parcelable type. A field added or moved here must be changed at the same position
    // in the Parcel constructor.
    dest.writeValue(configuration);
    dest.writeValue(activityClass);
    dest.writeValue(activityExtras);
    dest.writeValue(activityTitle);
    // The int and boolean fields are autoboxed to Integer and Boolean by writeValue, matching the
    // casts used when reading.
    dest.writeValue(layout);
    dest.writeValue(immersiveMode);
    dest.writeValue(showPageNumberOverlay);
    dest.writeValue(showPageLabels);
    dest.writeValue(thumbnailBarEnabled);
    dest.writeValue(thumbnailGridEnabled);
    dest.writeValue(searchEnabled);
    dest.writeValue(searchType);
    dest.writeValue(outlineEnabled);
    dest.writeValue(page);
    dest.writeValue(actionBarIconsThemeConfiguration);
    dest.writeValue(inlineSearchThemeConfiguration);
    dest.writeValue(modularSearchThemeConfiguration);
    dest.writeValue(outlineThemeConfiguration);
    dest.writeValue(thumbnailBarThemeConfiguration);
    dest.writeValue(thumbnailGridThemeConfiguration);
    dest.writeValue(documentThemeConfiguration);
  }

  @Override
  public int describeContents() {
    // 0 reports no special contents, such as file descriptors, in the parcel.
    return 0;
  }

}
