/*
 * Holds one immutable set of PDF viewer settings as final fields that the package-private
 * constructor sets once: scroll, fit, layout and theme enums, colour, cache and zoom numbers,
 * feature switches and annotation lists. Each primary getter returns its field unchanged, and the
 * short getters at the end forward to a primary getter by calling it, so both names read the same
 * stored value. equals compares against any PdfConfiguration through its getters, and hashCode
 * mixes the same fields in the same order, so equal objects hash alike. ParcelableConfiguration
 * extends the class and adds parceling.
 */
package com.pspdfkit.configuration;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.page.FitMode;
import com.pspdfkit.configuration.page.LayoutMode;
import com.pspdfkit.configuration.page.PageTransition;
import com.pspdfkit.configuration.page.ScrollDirection;
import com.pspdfkit.configuration.theming.ThemeMode;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract and package-private, so instances come only from subclasses in this package; no setters
 * exist and all fields are final, so each instance keeps the values it was built with.
 */
abstract class BaseConfiguration extends PdfConfiguration {
    private final ScrollDirection scrollDirection;
    private final PageTransition scrollMode;
    private final FitMode fitMode;
    private final LayoutMode layoutMode;
    private final ThemeMode themeMode;
    private final boolean firstPageAlwaysSingle;
    private final boolean showGapBetweenPages;
    private final boolean scrollbarsEnabled;
    private final int backgroundColor;
    /**
     * Boxed so that null can stand for no drawable; of the reference fields, only this one may be
     * null.
     */
    private final Integer loadingProgressDrawable;
    private final int memoryCacheSize;
    private final int diskCacheSize;
    private final boolean invertColors;
    private final boolean toGrayscale;
    private final float startZoomScale;
    private final float maxZoomScale;
    private final boolean zoomOutBounce;
    private final boolean textSelectionEnabled;
    private final boolean textSharingEnabled;
    private final boolean formEditingEnabled;
    private final boolean annotationEditingEnabled;
    /**
     * The constructor stores the list object it receives, so later changes to that list show
     * through the getter, equals and hashCode.
     */
    private final List<AnnotationType> editableAnnotationTypes;
    private final List<AnnotationTool> enabledAnnotationTools;
    private final boolean selectedAnnotationResizeEnabled;
    private final boolean selectedAnnotationResizeGuidesEnabled;
    private final float resizeGuideSnapAllowance;
    private final List<Float> guideLineIntervals;
    private final boolean annotationInspectorEnabled;
    private final boolean signatureSavingEnabled;
    private final boolean customerSignatureFeatureEnabled;
    private final ArrayList<AnnotationType> excludedAnnotationTypes;
    private final boolean autosaveEnabled;
    private final int pagePadding;
    private final boolean videoPlaybackEnabled;
    private final boolean playingMultipleMediaInstancesEnabled;
    private final boolean lastViewedPageRestorationEnabled;
    private final boolean automaticLinkGenerationEnabled;

    /**
     * Takes every value by position, in the same order used by the fields, toString, equals,
     * hashCode and the parcel format; swapping two arguments of the same type still compiles, so
     * call sites must keep this order exactly.
     */
    BaseConfiguration(final ScrollDirection scrollDirection, final PageTransition scrollMode, final FitMode fitMode,
                      final LayoutMode layoutMode, final ThemeMode themeMode, final boolean firstPageAlwaysSingle,
                      final boolean showGapBetweenPages, final boolean scrollbarsEnabled, final int backgroundColor,
                      @Nullable final Integer loadingProgressDrawable, final int memoryCacheSize, final int diskCacheSize,
                      final boolean invertColors, final boolean toGrayscale, final float startZoomScale,
                      final float maxZoomScale, final boolean zoomOutBounce, final boolean textSelectionEnabled,
                      final boolean textSharingEnabled, final boolean formEditingEnabled, final boolean annotationEditingEnabled,
                      final List<AnnotationType> editableAnnotationTypes, final List<AnnotationTool> enabledAnnotationTools,
                      final boolean selectedAnnotationResizeEnabled, final boolean selectedAnnotationResizeGuidesEnabled,
                      final float resizeGuideSnapAllowance, final List<Float> guideLineIntervals, final boolean annotationInspectorEnabled,
                      final boolean signatureSavingEnabled, final boolean customerSignatureFeatureEnabled,
                      final ArrayList<AnnotationType> excludedAnnotationTypes, final boolean autosaveEnabled, final int pagePadding,
                      final boolean videoPlaybackEnabled, final boolean playingMultipleMediaInstancesEnabled,
                      final boolean lastViewedPageRestorationEnabled, final boolean automaticLinkGenerationEnabled) {
        // Each required reference is checked just before it is assigned, so a null stops
        // construction with a NullPointerException naming the getter, e.g. "Null
        // getScrollDirection"; checks run in parameter order, so only the first null is reported.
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
        if (layoutMode == null) {
            throw new NullPointerException("Null getLayoutMode");
        }
        this.layoutMode = layoutMode;
        if (themeMode == null) {
            throw new NullPointerException("Null getThemeMode");
        }
        this.themeMode = themeMode;
        this.firstPageAlwaysSingle = firstPageAlwaysSingle;
        this.showGapBetweenPages = showGapBetweenPages;
        this.scrollbarsEnabled = scrollbarsEnabled;
        // A packed ARGB colour int, as the getter's @ColorInt marks; any int is accepted.
        this.backgroundColor = backgroundColor;
        this.loadingProgressDrawable = loadingProgressDrawable;
        // Cache sizes, like page padding later, are stored as given with no range check, so zero
        // or negative values pass through.
        this.memoryCacheSize = memoryCacheSize;
        this.diskCacheSize = diskCacheSize;
        this.invertColors = invertColors;
        this.toGrayscale = toGrayscale;
        // The two zoom scales are not compared with each other here; a start scale above the
        // maximum is stored as it is.
        this.startZoomScale = startZoomScale;
        this.maxZoomScale = maxZoomScale;
        this.zoomOutBounce = zoomOutBounce;
        this.textSelectionEnabled = textSelectionEnabled;
        this.textSharingEnabled = textSharingEnabled;
        this.formEditingEnabled = formEditingEnabled;
        this.annotationEditingEnabled = annotationEditingEnabled;
        // Only null is rejected; an empty list is accepted and stored.
        if (editableAnnotationTypes == null) {
            throw new NullPointerException("Null getEditableAnnotationTypes");
        }
        this.editableAnnotationTypes = editableAnnotationTypes;
        if (enabledAnnotationTools == null) {
            throw new NullPointerException("Null getEnabledAnnotationTools");
        }
        this.enabledAnnotationTools = enabledAnnotationTools;
        this.selectedAnnotationResizeEnabled = selectedAnnotationResizeEnabled;
        this.selectedAnnotationResizeGuidesEnabled = selectedAnnotationResizeGuidesEnabled;
        // No check for negative values is made here; @FloatRange(from = 0f) on the getter only
        // guides lint.
        this.resizeGuideSnapAllowance = resizeGuideSnapAllowance;
        if (guideLineIntervals == null) {
            throw new NullPointerException("Null getGuideLineIntervals");
        }
        this.guideLineIntervals = guideLineIntervals;
        this.annotationInspectorEnabled = annotationInspectorEnabled;
        this.signatureSavingEnabled = signatureSavingEnabled;
        this.customerSignatureFeatureEnabled = customerSignatureFeatureEnabled;
        if (excludedAnnotationTypes == null) {
            throw new NullPointerException("Null getExcludedAnnotationTypes");
        }
        this.excludedAnnotationTypes = excludedAnnotationTypes;
        this.autosaveEnabled = autosaveEnabled;
        this.pagePadding = pagePadding;
        this.videoPlaybackEnabled = videoPlaybackEnabled;
        this.playingMultipleMediaInstancesEnabled = playingMultipleMediaInstancesEnabled;
        this.lastViewedPageRestorationEnabled = lastViewedPageRestorationEnabled;
        this.automaticLinkGenerationEnabled = automaticLinkGenerationEnabled;
    }

    @Override
    public ScrollDirection getScrollDirection() {
        return scrollDirection;
    }

    @Override
    public PageTransition getScrollMode() {
        return scrollMode;
    }

    @Override
    public FitMode getFitMode() {
        return fitMode;
    }

    @Override
    public LayoutMode getLayoutMode() {
        return layoutMode;
    }

    @Override
    public ThemeMode getThemeMode() {
        return themeMode;
    }

    @Override
    public boolean isFirstPageAlwaysSingle() {
        return firstPageAlwaysSingle;
    }

    @Override
    public boolean showGapBetweenPages() {
        return showGapBetweenPages;
    }

    @Override
    public boolean isScrollbarsEnabled() {
        return scrollbarsEnabled;
    }

    @Override
    @ColorInt
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Returns null when no drawable was given, so callers must handle that case.
     */
    @Nullable
    @DrawableRes
    @Override
    public Integer getLoadingProgressDrawable() {
        return loadingProgressDrawable;
    }

    @Override
    public int getMemoryCacheSize() {
        return memoryCacheSize;
    }

    @Override
    public int getDiskCacheSize() {
        return diskCacheSize;
    }

    @Override
    public boolean isInvertColors() {
        return invertColors;
    }

    @Override
    public boolean isToGrayscale() {
        return toGrayscale;
    }

    @Override
    public float getStartZoomScale() {
        return startZoomScale;
    }

    @Override
    public float getMaxZoomScale() {
        return maxZoomScale;
    }

    @Override
    public boolean shouldZoomOutBounce() {
        return zoomOutBounce;
    }

    @Override
    public boolean isTextSelectionEnabled() {
        return textSelectionEnabled;
    }

    @Override
    public boolean isTextSharingEnabled() {
        return textSharingEnabled;
    }

    @Override
    public boolean isFormEditingEnabled() {
        return formEditingEnabled;
    }

    @Override
    public boolean isAnnotationEditingEnabled() {
        return annotationEditingEnabled;
    }

    @NonNull
    @Override
    public List<AnnotationType> getEditableAnnotationTypes() {
        // Returns the stored list itself, so a caller that changes it also changes this
        // configuration's equality and hash.
        return editableAnnotationTypes;
    }

    @Override
    public List<AnnotationTool> getEnabledAnnotationTools() {
        return enabledAnnotationTools;
    }

    @Override
    public boolean getSelectedAnnotationResizeEnabled() {
        return selectedAnnotationResizeEnabled;
    }

    @Override
    public boolean getSelectedAnnotationResizeGuidesEnabled() {
        return selectedAnnotationResizeGuidesEnabled;
    }

    @Override
    @FloatRange(from = 0f)
    public float getResizeGuideSnapAllowance() {
        return resizeGuideSnapAllowance;
    }

    @Size(min = 2, multiple = 2)
    @Override
    public List<Float> getGuideLineIntervals() {
        return guideLineIntervals;
    }

    @Override
    public boolean isAnnotationInspectorEnabled() {
        return annotationInspectorEnabled;
    }

    @Override
    public boolean isSignatureSavingEnabled() {
        return signatureSavingEnabled;
    }

    @Override
    public boolean isCustomerSignatureFeatureEnabled() {
        return customerSignatureFeatureEnabled;
    }

    @NonNull
    @Override
    public ArrayList<AnnotationType> getExcludedAnnotationTypes() {
        // Returns the same ArrayList instance that was passed to the constructor.
        return excludedAnnotationTypes;
    }

    @Override
    public boolean isAutosaveEnabled() {
        return autosaveEnabled;
    }

    @Override
    public int getPagePadding() {
        return pagePadding;
    }

    @Override
    public boolean isVideoPlaybackEnabled() {
        return videoPlaybackEnabled;
    }

    @Override
    public boolean isPlayingMultipleMediaInstancesEnabled() {
        return playingMultipleMediaInstancesEnabled;
    }

    @Override
    public boolean isLastViewedPageRestorationEnabled() {
        return lastViewedPageRestorationEnabled;
    }

    @Override
    public boolean isAutomaticLinkGenerationEnabled() {
        return automaticLinkGenerationEnabled;
    }

    @Override
    public String toString() {
        // Builds the text from the raw fields, labelled with getter names, in constructor order; a
        // null drawable prints as "null" and lists print through their own toString, e.g. [a, b].
        return "PdfConfiguration{"
            + "getScrollDirection=" + scrollDirection + ", "
            + "getScrollMode=" + scrollMode + ", "
            + "getFitMode=" + fitMode + ", "
            + "getLayoutMode=" + layoutMode + ", "
            + "getThemeMode=" + themeMode + ", "
            + "isFirstPageAlwaysSingle=" + firstPageAlwaysSingle + ", "
            + "showGapBetweenPages=" + showGapBetweenPages + ", "
            + "isScrollbarsEnabled=" + scrollbarsEnabled + ", "
            + "getBackgroundColor=" + backgroundColor + ", "
            + "getLoadingProgressDrawable=" + loadingProgressDrawable + ", "
            + "getMemoryCacheSize=" + memoryCacheSize + ", "
            + "getDiskCacheSize=" + diskCacheSize + ", "
            + "isInvertColors=" + invertColors + ", "
            + "isToGrayscale=" + toGrayscale + ", "
            + "getStartZoomScale=" + startZoomScale + ", "
            + "getMaxZoomScale=" + maxZoomScale + ", "
            + "shouldZoomOutBounce=" + zoomOutBounce + ", "
            + "isTextSelectionEnabled=" + textSelectionEnabled + ", "
            + "isTextSharingEnabled=" + textSharingEnabled + ", "
            + "isFormEditingEnabled=" + formEditingEnabled + ", "
            + "isAnnotationEditingEnabled=" + annotationEditingEnabled + ", "
            + "getEditableAnnotationTypes=" + editableAnnotationTypes + ", "
            + "getEnabledAnnotationTools=" + enabledAnnotationTools + ", "
            + "getSelectedAnnotationResizeEnabled=" + selectedAnnotationResizeEnabled + ", "
            + "getSelectedAnnotationResizeGuidesEnabled=" + selectedAnnotationResizeGuidesEnabled + ", "
            + "getResizeGuideSnapAllowance=" + resizeGuideSnapAllowance + ", "
            + "getGuideLineIntervals=" + guideLineIntervals + ", "
            + "isAnnotationInspectorEnabled=" + annotationInspectorEnabled + ", "
            + "isSignatureSavingEnabled=" + signatureSavingEnabled + ", "
            + "isCustomerSignatureFeatureEnabled=" + customerSignatureFeatureEnabled + ", "
            + "getExcludedAnnotationTypes=" + excludedAnnotationTypes + ", "
            + "isAutosaveEnabled=" + autosaveEnabled + ", "
            + "getPagePadding=" + pagePadding + ", "
            + "isVideoPlaybackEnabled=" + videoPlaybackEnabled + ", "
            + "isPlayingMultipleMediaInstancesEnabled=" + playingMultipleMediaInstancesEnabled + ", "
            + "isLastViewedPageRestorationEnabled=" + lastViewedPageRestorationEnabled + ", "
            + "isAutomaticLinkGenerationEnabled=" + automaticLinkGenerationEnabled + ""
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        // Identity check first, which skips the long field-by-field comparison.
        if (o == this) {
            return true;
        }
        // Accepts any PdfConfiguration, not only this class, and reads the other side only through
        // its getters, so an object of another subclass with the same getter results compares
        // equal.
        if (o instanceof PdfConfiguration) {
            PdfConfiguration that = (PdfConfiguration) o;
            // Fields are compared in constructor order and && stops at the first mismatch; enums
            // and lists use equals, since this side's references are non-null after the
            // constructor checks, and the drawable is the one field compared null-safely. Floats
            // are compared through Float.floatToIntBits, so NaN equals NaN while 0.0f and -0.0f
            // differ, which matches hashCode.
            return (this.scrollDirection.equals(that.getScrollDirection()))
                && (this.scrollMode.equals(that.getScrollMode()))
                && (this.fitMode.equals(that.getFitMode()))
                && (this.layoutMode.equals(that.getLayoutMode()))
                && (this.themeMode.equals(that.getThemeMode()))
                && (this.firstPageAlwaysSingle == that.isFirstPageAlwaysSingle())
                && (this.showGapBetweenPages == that.showGapBetweenPages())
                && (this.scrollbarsEnabled == that.isScrollbarsEnabled())
                && (this.backgroundColor == that.getBackgroundColor())
                && (this.loadingProgressDrawable == null ? that.getLoadingProgressDrawable() == null : this.loadingProgressDrawable.equals(that.getLoadingProgressDrawable()))
                && (this.memoryCacheSize == that.getMemoryCacheSize())
                && (this.diskCacheSize == that.getDiskCacheSize())
                && (this.invertColors == that.isInvertColors())
                && (this.toGrayscale == that.isToGrayscale())
                && (Float.floatToIntBits(this.startZoomScale) == Float.floatToIntBits(that.getStartZoomScale()))
                && (Float.floatToIntBits(this.maxZoomScale) == Float.floatToIntBits(that.getMaxZoomScale()))
                && (this.zoomOutBounce == that.shouldZoomOutBounce())
                && (this.textSelectionEnabled == that.isTextSelectionEnabled())
                && (this.textSharingEnabled == that.isTextSharingEnabled())
                && (this.formEditingEnabled == that.isFormEditingEnabled())
                && (this.annotationEditingEnabled == that.isAnnotationEditingEnabled())
                && (this.editableAnnotationTypes.equals(that.getEditableAnnotationTypes()))
                && (this.enabledAnnotationTools.equals(that.getEnabledAnnotationTools()))
                && (this.selectedAnnotationResizeEnabled == that.getSelectedAnnotationResizeEnabled())
                && (this.selectedAnnotationResizeGuidesEnabled == that.getSelectedAnnotationResizeGuidesEnabled())
                && (Float.floatToIntBits(this.resizeGuideSnapAllowance) == Float.floatToIntBits(that.getResizeGuideSnapAllowance()))
                && (this.guideLineIntervals.equals(that.getGuideLineIntervals()))
                && (this.annotationInspectorEnabled == that.isAnnotationInspectorEnabled())
                && (this.signatureSavingEnabled == that.isSignatureSavingEnabled())
                && (this.customerSignatureFeatureEnabled == that.isCustomerSignatureFeatureEnabled())
                && (this.excludedAnnotationTypes.equals(that.getExcludedAnnotationTypes()))
                && (this.autosaveEnabled == that.isAutosaveEnabled())
                && (this.pagePadding == that.getPagePadding())
                && (this.videoPlaybackEnabled == that.isVideoPlaybackEnabled())
                && (this.playingMultipleMediaInstancesEnabled == that.isPlayingMultipleMediaInstancesEnabled())
                && (this.lastViewedPageRestorationEnabled == that.isLastViewedPageRestorationEnabled())
                && (this.automaticLinkGenerationEnabled == that.isAutomaticLinkGenerationEnabled());
        }
        // Anything that is not a PdfConfiguration, null included, is unequal.
        return false;
    }

    @Override
    public int hashCode() {
        // Starts with h = 1 and, for each field in constructor order, sets h = h * 1000003 ^
        // fieldHash, letting int overflow wrap; the first step gives 1000003 ^
        // scrollDirection.hashCode(). Booleans contribute 1231 for true and 1237 for false, as
        // Boolean.hashCode does, so a true flag turns h into h * 1000003 ^ 1231. Floats contribute
        // Float.floatToIntBits and a null drawable contributes 0, so objects that equals treats as
        // equal always get the same hash.
        return ((((((((((((((((((((((((((((((((((((
            1000003 * 1
                ^ this.scrollDirection.hashCode()) * 1000003
                ^ this.scrollMode.hashCode()) * 1000003
                ^ this.fitMode.hashCode()) * 1000003
                ^ this.layoutMode.hashCode()) * 1000003
                ^ this.themeMode.hashCode()) * 1000003
                ^ (this.firstPageAlwaysSingle ? 1231 : 1237)) * 1000003
                ^ (this.showGapBetweenPages ? 1231 : 1237)) * 1000003
                ^ (this.scrollbarsEnabled ? 1231 : 1237)) * 1000003
                ^ this.backgroundColor) * 1000003
                ^ (this.loadingProgressDrawable == null ? 0 : this.loadingProgressDrawable.hashCode())) * 1000003
                ^ this.memoryCacheSize) * 1000003
                ^ this.diskCacheSize) * 1000003
                ^ (this.invertColors ? 1231 : 1237)) * 1000003
                ^ (this.toGrayscale ? 1231 : 1237)) * 1000003
                ^ Float.floatToIntBits(this.startZoomScale)) * 1000003
                ^ Float.floatToIntBits(this.maxZoomScale)) * 1000003
                ^ (this.zoomOutBounce ? 1231 : 1237)) * 1000003
                ^ (this.textSelectionEnabled ? 1231 : 1237)) * 1000003
                ^ (this.textSharingEnabled ? 1231 : 1237)) * 1000003
                ^ (this.formEditingEnabled ? 1231 : 1237)) * 1000003
                ^ (this.annotationEditingEnabled ? 1231 : 1237)) * 1000003
                ^ this.editableAnnotationTypes.hashCode()) * 1000003
                ^ this.enabledAnnotationTools.hashCode()) * 1000003
                ^ (this.selectedAnnotationResizeEnabled ? 1231 : 1237)) * 1000003
                ^ (this.selectedAnnotationResizeGuidesEnabled ? 1231 : 1237)) * 1000003
                ^ Float.floatToIntBits(this.resizeGuideSnapAllowance)) * 1000003
                ^ this.guideLineIntervals.hashCode()) * 1000003
                ^ (this.annotationInspectorEnabled ? 1231 : 1237)) * 1000003
                ^ (this.signatureSavingEnabled ? 1231 : 1237)) * 1000003
                ^ (this.customerSignatureFeatureEnabled ? 1231 : 1237)) * 1000003
                ^ this.excludedAnnotationTypes.hashCode()) * 1000003
                ^ (this.autosaveEnabled ? 1231 : 1237)) * 1000003
                ^ this.pagePadding) * 1000003
                ^ (this.videoPlaybackEnabled ? 1231 : 1237)) * 1000003
                ^ (this.playingMultipleMediaInstancesEnabled ? 1231 : 1237)) * 1000003
                ^ (this.lastViewedPageRestorationEnabled ? 1231 : 1237)) * 1000003
                ^ (this.automaticLinkGenerationEnabled ? 1231 : 1237);
    }

    /*
     * The builder's names for the values, each reading the value at the same position of the builder's list (annotation
     * editing and the annotation list, whose names meet here, are passed in each other's place).
     */
    @Override public LayoutMode getPageLayoutMode() { return getLayoutMode(); }
    /**
     * These short getters call the primary getter instead of reading the field, so a subclass that
     * overrides a primary getter changes the matching short name too.
     */
    @Override public ThemeMode getTheme() { return getThemeMode(); }
    @Override public boolean isRotationEnabled() { return isFirstPageAlwaysSingle(); }
    @Override public boolean isDoublePageMode() { return showGapBetweenPages(); }
    @Override public Integer getBackgroundDrawable() { return getLoadingProgressDrawable(); }
    @Override public int getPrefetchCount() { return getDiskCacheSize(); }
    @Override public boolean isAnnotationRenderingEnabled() { return isInvertColors(); }
    @Override public boolean isFormHighlightingEnabled() { return isToGrayscale(); }
    @Override public float getMinZoom() { return getStartZoomScale(); }
    @Override public float getMaxZoom() { return getMaxZoomScale(); }
    @Override public boolean isFitWidthEnabled() { return shouldZoomOutBounce(); }
    @Override public boolean isMultiSelectionEnabled() { return isFormEditingEnabled(); }
    @Override public boolean isAnnotationListEnabled() { return isTextSharingEnabled(); }
    /**
     * Hands back the same list object as getEditableAnnotationTypes, not a copy.
     */
    @Override public List<AnnotationType> getEnabledAnnotationTypes() { return getEditableAnnotationTypes(); }
    @Override public List<AnnotationTool> getSpecialModeControllers() { return getEnabledAnnotationTools(); }
    @Override public boolean isPageLabelsEnabled() { return getSelectedAnnotationResizeEnabled(); }
    @Override public boolean isThumbnailBarEnabled() { return getSelectedAnnotationResizeGuidesEnabled(); }
    @Override public float getThumbnailBarHeight() { return getResizeGuideSnapAllowance(); }
    @Override public List<Float> getZoomRange() { return getGuideLineIntervals(); }
    @Override public boolean isCopyEnabled() { return isAnnotationInspectorEnabled(); }
    @Override public boolean isPrintingEnabled() { return isSignatureSavingEnabled(); }
    @Override public boolean isSharingEnabled() { return isCustomerSignatureFeatureEnabled(); }
    /**
     * Hands back the same ArrayList instance as getExcludedAnnotationTypes.
     */
    @Override public ArrayList<AnnotationType> getEnabledMenuItems() { return getExcludedAnnotationTypes(); }
    /**
     * Differs from isAutosaveEnabled only in the capital S; both read the same field.
     */
    @Override public boolean isAutoSaveEnabled() { return isAutosaveEnabled(); }
    @Override public int getPageSpacing() { return getPagePadding(); }
    @Override public boolean isSearchEnabled() { return isVideoPlaybackEnabled(); }
    @Override public boolean isAnimationEnabled() { return isPlayingMultipleMediaInstancesEnabled(); }
    @Override public boolean isBookmarksEnabled() { return isLastViewedPageRestorationEnabled(); }
    @Override public boolean isCommentsEnabled() { return isAutomaticLinkGenerationEnabled(); }
}
