/*
 * Describes a viewer-activity configuration as abstract getters and provides a Builder that
 * assembles it. The Builder starts from defaults, some of which its constructor computes from the
 * device and heap size. Setters change one value each and return the same Builder for chaining,
 * and the last call wins. build() splits the values into two groups. Document and render settings
 * (scrolling, fitting, colours, caches, zoom, annotation rendering, logging) go into a new
 * PSPDFConfiguration built from the document path. The activity and UI settings go straight into
 * an AutoParcel_PSPDFActivityConfiguration. build() may be called repeatedly, and each call
 * returns a new object from the Builder's current values.
 */
package com.pspdfkit.configuration.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;
import com.pspdfkit.configuration.theming.ActionBarIconsThemeConfiguration;
import com.pspdfkit.configuration.theming.DocumentThemeConfiguration;
import com.pspdfkit.configuration.theming.InlineSearchThemeConfiguration;
import com.pspdfkit.configuration.theming.ModularSearchThemeConfiguration;
import com.pspdfkit.configuration.theming.OutlineThemeConfiguration;
import com.pspdfkit.configuration.theming.ThumbnailBarThemeConfiguration;
import com.pspdfkit.configuration.theming.ThumbnailGridThemeConfiguration;
import com.pspdfkit.framework.utilities.TabletUtils;
import com.pspdfkit.framework.MathUtils;
import com.pspdfkit.ui.PSPDFActivity;
import com.pspdfkit.ui.PSPDFAppCompatActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Parcelable so that a configuration can travel in a Bundle or Intent; instances returned by
 * build() are AutoParcel_PSPDFActivityConfiguration.
 */
public abstract class PSPDFActivityConfiguration implements Parcelable {

  /**
   * Search UI choices held in getSearchType; the Builder picks one of these two by default from
   * the device type.
   */
  public static final int SEARCH_INLINE = 1;
  public static final int SEARCH_MODULAR = 2;

  @NonNull
  public abstract PSPDFConfiguration getConfiguration();

  @Nullable
  public abstract String getActivityClass();
  @Nullable
  public abstract Bundle getActivityExtras();
  @Nullable
  public abstract String getActivityTitle();
  @LayoutRes
  public abstract int getLayout();
  public abstract boolean isImmersiveMode();
  public abstract boolean isShowPageNumberOverlay();
  public abstract boolean isShowPageLabels();
  public abstract boolean isThumbnailBarEnabled();
  public abstract boolean isThumbnailGridEnabled();
  public abstract boolean isSearchEnabled();
  @SearchType
  public abstract int getSearchType();
  public abstract boolean isOutlineEnabled();
  /**
   * Defaults to 0 in the Builder, and the value is not range-checked anywhere in this code.
   */
  public abstract int page();
  @Nullable
  public abstract ActionBarIconsThemeConfiguration getActionBarIconsThemeConfiguration();
  @Nullable
  public abstract InlineSearchThemeConfiguration getInlineSearchThemeConfiguration();
  @Nullable
  public abstract ModularSearchThemeConfiguration getModularSearchThemeConfiguration();
  @Nullable
  public abstract OutlineThemeConfiguration getOutlineThemeConfiguration();
  @Nullable
  public abstract ThumbnailBarThemeConfiguration getThumbnailBarThemeConfiguration();
  @Nullable
  public abstract ThumbnailGridThemeConfiguration getThumbnailGridThemeConfiguration();
  @Nullable
  public abstract DocumentThemeConfiguration getDocumentThemeConfiguration();

  /**
   * Mutable collector of settings. Nothing is validated until the nested builders run, except the
   * activity class check and the maxZoomScale clamp.
   */
  public static class Builder {
    /**
     * Reaches the configuration only through PSPDFConfiguration.Builder(documentPath) in build();
     * it is not checked here.
     */
    private final @NonNull String documentPath;

    // PSPDFConfiguration
    private PageScrollDirection scrollDirection = PageScrollDirection.HORIZONTAL;
    private PageScrollMode scrollMode = PageScrollMode.PER_PAGE;
    private PageFitMode fitMode = PageFitMode.FIT_TO_SCREEN;
    /**
     * Forwarded unchanged to PSPDFConfiguration.Builder.backgroundColor.
     */
    private int backgroundColor = -1;
    /**
     * Nullable Integer so that a caller can pass null; the value is forwarded unchanged in
     * build().
     */
    private @Nullable Integer loadingProgressDrawable = PSPDFConfiguration.DEFAULT_LOADING_PROGRESS_DRAWABLE;
    /**
     * No initializer; the constructor fills this in from the heap limit.
     */
    private int memoryCacheSize;
    private int diskCacheSize;
    private boolean invertColors = false;
    private boolean toGrayscale = false;
    private boolean loggingEnabled = true;

    // PSPDFActivityConfiguration
    private @Nullable String activityClass;
    private @Nullable Bundle activityExtras;
    private @Nullable String activityTitle;
    /**
     * Default layout resource, replaced by layout(int).
     */
    private @LayoutRes int layout = R.layout.pspdf__pdf_activity;
    private boolean useImmersiveMode = false;
    private boolean showPageNumberOverlay = true;
    private boolean showPageLabels = true;
    private boolean showThumbnailBar = true;
    private boolean showThumbnailGrid = true;
    private boolean enableSearch = true;
    @SearchType
    private int searchType;
    private boolean enableOutline = true;
    private int page = 0;

    private @Nullable ActionBarIconsThemeConfiguration actionBarIconsThemeConfiguration;
    private @Nullable InlineSearchThemeConfiguration inlineSearchThemeConfiguration;
    private @Nullable ModularSearchThemeConfiguration modularSearchThemeConfiguration;
    private @Nullable OutlineThemeConfiguration outlineThemeConfiguration;
    private @Nullable ThumbnailBarThemeConfiguration thumbnailBarThemeConfiguration;
    private @Nullable ThumbnailGridThemeConfiguration thumbnailGridThemeConfiguration;
    private @Nullable DocumentThemeConfiguration documentThemeConfiguration;
    /**
     * Forwarded into the PSPDFConfiguration, unlike the theme fields above it, which go to the
     * activity configuration.
     */
    private @Nullable AnnotationRenderConfiguration annotationRenderConfiguration;

    // Zoom configuration
    private float startZoomScale = 1.f;
    /**
     * Matches the upper range of the clamp in maxZoomScale; the starting default 15 lies inside 1
     * to 20.
     */
    private float maxZoomScale = 15.f;
    private boolean zoomOutBounce = true;

    public Builder(@NonNull final Context context, @NonNull final String documentPath) {
      // The cast applies to maxMemory() before the division. For a 256 MiB heap limit this gives
      // 268435456 / 4 = 67108864 bytes, a quarter of the heap.
      memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 4;
      diskCacheSize = 0;
      this.documentPath = documentPath;
      // Picks SEARCH_MODULAR when TabletUtils.isTablet reports true and SEARCH_INLINE otherwise. A
      // later setSearchType call overrides this.
      searchType = TabletUtils.isTablet(context) ? SEARCH_MODULAR : SEARCH_INLINE;
    }


    @NonNull
    public Builder activity(@NonNull final Class<? extends Activity> aClass) {
      // Passes null extras, so any extras set by an earlier activity call are cleared.
      return activity(aClass, null);
    }

    /**
     * Sets the activity class to be used. Class needs to extend either
     * {@link PSPDFActivity} or {@link PSPDFAppCompatActivity} or {@link IllegalArgumentException} will be thrown.
     *
     * @param aClass need to extend either {@link PSPDFActivity} or {@link PSPDFAppCompatActivity}, otherwise an {@link IllegalArgumentException} will be thrown.
     */
    @NonNull
    public Builder activity(@NonNull final Class<? extends Activity> aClass,
        final Bundle extras) {
      // isAssignableFrom accepts PSPDFActivity and PSPDFAppCompatActivity themselves as well as
      // their subclasses. Any other Activity class throws, and the Builder's earlier activity
      // settings stay unchanged.
      if (!PSPDFActivity.class.isAssignableFrom(aClass)
          && !PSPDFAppCompatActivity.class.isAssignableFrom(aClass)) {
        throw new IllegalArgumentException(
            "Passed activity class must extend either PSPDFKitActivity or PSPDFKitAppCompatActivity!");
      }
      // Stores the fully qualified name string rather than the Class, so the configuration holds
      // only values that writeValue can parcel.
      activityClass = aClass.getName();
      // Replaced on every call, including with null; the Bundle reference is shared, not copied.
      activityExtras = extras;
      return this;
    }

    @NonNull
    public Builder title(final String activityTitle) {
      this.activityTitle = activityTitle;
      return this;
    }

    @NonNull
    public Builder layout(@LayoutRes final int resId) {
      this.layout = resId;
      return this;
    }

    @NonNull
    public Builder scrollDirection(final PageScrollDirection scrollDirection) {
      this.scrollDirection = scrollDirection;
      return this;
    }

    @NonNull
    public Builder scrollMode(final PageScrollMode scrollMode) {
      this.scrollMode = scrollMode;
      return this;
    }

    @NonNull
    public Builder fitMode(final PageFitMode fitMode) {
      this.fitMode = fitMode;
      return this;
    }

    /**
     * Invert document colors.
     */
    @NonNull
    public Builder invertColors(final boolean v) {
      this.invertColors = v;
      return this;
    }

    /**
     * Convert document colors to grayscale.
     */
    @NonNull
    public Builder toGrayscale(final boolean v) {
      this.toGrayscale = v;
      return this;
    }

    @NonNull
    public Builder loggingEnabled(final boolean v) {
      this.loggingEnabled = v;
      return this;
    }

    @NonNull
    public Builder backgroundColor(final int backgroundColor) {
      this.backgroundColor = backgroundColor;
      return this;
    }

    /**
     * Sets the loading drawable, which will be shown while the document is being loaded.
     *
     * @param loadingProgressDrawable The @DrawableRes to show as a loading drawable
     */
    public Builder loadingProgressDrawable(
        @Nullable @DrawableRes final Integer loadingProgressDrawable) {
      // Lacks @NonNull, unlike the other setters, but it still returns this for chaining; null is
      // stored and forwarded as is.
      this.loadingProgressDrawable = loadingProgressDrawable;
      return this;
    }

    @NonNull
    public Builder memoryCacheSize(final int sizeInBytes) {
      // No range check on either cache size; the value is passed to PSPDFConfiguration.Builder
      // unchanged.
      memoryCacheSize = sizeInBytes;
      return this;
    }

    @NonNull
    public Builder diskCacheSize(final int sizeInBytes) {
      diskCacheSize = sizeInBytes;
      return this;
    }

    @NonNull
    public Builder useImmersiveMode(final boolean v) {
      this.useImmersiveMode = v;
      return this;
    }

    @NonNull
    public Builder hidePageNumberOverlay() {
      // The show and hide pairs below only set a flag, so whichever of the pair is called last
      // decides the value.
      this.showPageNumberOverlay = false;
      return this;
    }

    @NonNull
    public Builder showPageNumberOverlay() {
      this.showPageNumberOverlay = true;
      return this;
    }


    /**
     * Disables showing page labels such as "iii", "1".
     */
    public Builder hidePageLabels() {
      this.showPageLabels = false;
      return this;
    }

    /**
     * Enables showing page labels such as "iii", "1".
     */
    public Builder showPageLabels() {
      this.showPageLabels = true;
      return this;
    }

    @NonNull
    public Builder showThumbnailBar() {
      this.showThumbnailBar = true;
      return this;
    }

    @NonNull
    public Builder hideThumbnailBar() {
      this.showThumbnailBar = false;
      return this;
    }

    @NonNull
    public Builder showThumbnailGrid() {
      this.showThumbnailGrid = true;
      return this;
    }

    @NonNull
    public Builder hideThumbnailGrid() {
      this.showThumbnailGrid = false;
      return this;
    }

    @NonNull
    public Builder enableSearch() {
      this.enableSearch = true;
      return this;
    }

    @NonNull
    public Builder disableSearch() {
      this.enableSearch = false;
      return this;
    }

    @NonNull
    public Builder enableOutline() {
      this.enableOutline = true;
      return this;
    }

    @NonNull
    public Builder disableOutline() {
      this.enableOutline = false;
      return this;
    }

    /**
     * Configure which search ui will be used.
     *
     * @param searchType can be any of the search types:
     * <p>
     * {@link #SEARCH_INLINE}
     * {@link #SEARCH_MODULAR}
     */
    @NonNull
    public Builder setSearchType(@SearchType final int searchType) {
      // Any int is accepted. Only the constants SEARCH_INLINE and SEARCH_MODULAR are defined for
      // it.
      this.searchType = searchType;
      return this;
    }

    @NonNull
    public Builder page(final int page) {
      // Stored without validation against the document's page count.
      this.page = page;
      return this;
    }

    /**
     * Sets the default zoom level.
     */
    @NonNull
    public Builder startZoomScale(final float startZoomScale) {
      // Not clamped and not compared with maxZoomScale.
      this.startZoomScale = startZoomScale;
      return this;
    }

    /**
     * Sets the max zoom level. Will be clamped between 1 and 20.
     */
    @NonNull
    public Builder maxZoomScale(final float maxZoomScale) {
      // For example, 25 becomes 20, 0.5 becomes 1 and 8 stays 8.
      this.maxZoomScale = MathUtils.clamp(maxZoomScale, 1f, 20f);
      return this;
    }

    /**
     * Enables or disables the zoom out bounce.
     */
    @NonNull
    public Builder zoomOutBounce(final boolean zoomOutBounce) {
      this.zoomOutBounce = zoomOutBounce;
      return this;
    }

    @NonNull
    public Builder actionBarIconsThemeConfiguration(
        final ActionBarIconsThemeConfiguration theme) {
      actionBarIconsThemeConfiguration = theme;
      return this;
    }

    @NonNull
    public Builder inlineSearchThemeConfiguration(final InlineSearchThemeConfiguration theme) {
      inlineSearchThemeConfiguration = theme;
      return this;
    }

    @NonNull
    public Builder modularSearchThemeConfiguration(
        final ModularSearchThemeConfiguration theme) {
      modularSearchThemeConfiguration = theme;
      return this;
    }

    @NonNull
    public Builder outlineThemeConfiguration(final OutlineThemeConfiguration theme) {
      outlineThemeConfiguration = theme;
      return this;
    }

    @NonNull
    public Builder thumbnailBarThemeConfiguration(
        final ThumbnailBarThemeConfiguration theme) {
      thumbnailBarThemeConfiguration = theme;
      return this;
    }

    @NonNull
    public Builder thumbnailGridThemeConfiguration(
        final ThumbnailGridThemeConfiguration theme) {
      thumbnailGridThemeConfiguration = theme;
      return this;
    }

    @NonNull
    public Builder documentThemeConfiguration(
        final DocumentThemeConfiguration theme) {
      documentThemeConfiguration = theme;
      return this;
    }

    @NonNull
    public Builder annotationRenderConfiguration(
        final AnnotationRenderConfiguration annotationRenderConfiguration) {
      this.annotationRenderConfiguration = annotationRenderConfiguration;
      return this;
    }

    @NonNull
    public PSPDFActivityConfiguration build() {
      // Builds a fresh PSPDFConfiguration from the forwarded settings on every call, then passes
      // the remaining fields positionally. The arguments must follow the AutoParcel constructor's
      // parameter order exactly, because swapping two adjacent booleans or ints still compiles.
      // Bundle and theme references are shared with the Builder, not copied.
      return new AutoParcel_PSPDFActivityConfiguration(new PSPDFConfiguration.Builder(documentPath)
          .scrollMode(scrollMode)
          .scrollDirection(scrollDirection)
          .fitMode(fitMode)
          .backgroundColor(backgroundColor)
          .loadingProgressDrawable(loadingProgressDrawable)
          .memoryCacheSize(memoryCacheSize)
          .diskCacheSize(diskCacheSize)
          .invertColors(invertColors)
          .toGrayscale(toGrayscale)
          .annotationRenderConfiguration(annotationRenderConfiguration)
          .loggingEnabled(loggingEnabled)
          .startZoomScale(startZoomScale)
          .maxZoomScale(maxZoomScale)
          .zoomOutBounce(zoomOutBounce)
          .build(),
          activityClass,
          activityExtras,
          activityTitle,
          layout,
          useImmersiveMode,
          showPageNumberOverlay,
          showPageLabels,
          showThumbnailBar,
          showThumbnailGrid,
          enableSearch,
          searchType,
          enableOutline,
          page,
          actionBarIconsThemeConfiguration,
          inlineSearchThemeConfiguration,
          modularSearchThemeConfiguration,
          outlineThemeConfiguration,
          thumbnailBarThemeConfiguration,
          thumbnailGridThemeConfiguration,
          documentThemeConfiguration);
    }
  }


  /**
   * SOURCE retention means the marker on search-type ints is dropped at compile time and is absent
   * at runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface SearchType {}
}
