/*
 * Holds the activity settings in final fields, with a getter for each and with equals, hashCode
 * and toString based on the values. The constructor takes every value by position and throws
 * NullPointerException when any of five reference arguments is null. Those five are the page
 * configuration, thumbnail bar mode, settings options set, HUD mode and listed annotation types.
 * The title and the search configuration may be null, and the other values are plain ints and
 * booleans stored as passed. equals and hashCode visit the fields in the same order. A new
 * property needs a field, a constructor parameter, a getter, and a term in toString, equals and
 * hashCode.
 */
package com.pspdfkit.configuration.activity;

import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.search.SearchConfiguration;
import com.pspdfkit.configuration.settings.SettingsOption;

import java.util.EnumSet;

/**
 * Value holder for all properties of a {@link PdfActivityConfiguration}.
 */
abstract class BasePdfActivityConfiguration extends PdfActivityConfiguration {

    /**
     * Page-level configuration; the constructor rejects null, so equals and hashCode dereference
     * it without a check.
     */
    private final PdfConfiguration configuration;
    private final String activityTitle;
    /**
     * Layout resource id for the activity, kept as a raw int and compared by value.
     */
    private final int layout;
    /**
     * Style resource ids for the light and dark modes; a builder that was given no style passes -1
     * for each.
     */
    private final int theme;
    private final int darkTheme;
    private final boolean immersiveMode;
    private final boolean showPageNumberOverlay;
    private final boolean showPageLabels;
    private final boolean showDocumentTitleOverlayEnabled;
    private final boolean showNavigationButtonsEnabled;
    private final ThumbnailBarMode thumbnailBarMode;
    private final boolean thumbnailGridEnabled;
    private final boolean documentEditorEnabled;
    private final boolean searchEnabled;
    private final boolean settingsItemEnabled;
    /**
     * Options for the settings menu. The builder sets settingsItemEnabled to false when this set
     * is empty, but this class stores the two values without checking that they agree.
     */
    private final EnumSet<SettingsOption> settingsMenuItemShown;
    /**
     * Meant to be one of SEARCH_NONE (-1), SEARCH_INLINE (1) or SEARCH_MODAL (2). The type
     * annotation on the abstract getter is checked only at compile time, so any int is stored.
     */
    private final int searchType;
    private final boolean printingEnabled;
    private final HudViewMode hudViewMode;
    private final boolean hideUserInterfaceWhenCreatingAnnotations;
    private final boolean annotationListEnabled;
    /**
     * Annotation types for the annotation list. It is non-null after construction, and equals
     * compares it by the contents of the set.
     */
    private final EnumSet<AnnotationType> listedAnnotationTypes;
    private final boolean outlineEnabled;
    private final boolean bookmarkListEnabled;
    private final boolean bookmarkEditingEnabled;
    private final boolean shareEnabled;
    /**
     * Initial page. The getter is annotated as non-negative, but nothing here checks the value, so
     * a negative number is kept as given.
     */
    private final int page;
    /**
     * Optional search configuration. Null is allowed, and equals and hashCode treat it as a
     * distinct value.
     */
    private final SearchConfiguration searchConfiguration;

    /**
     * Parameters are positional and many neighbours are booleans, so a caller that swaps two of
     * them still compiles and silently crosses two settings. The builder's build() passes its
     * values in exactly this order.
     */
    BasePdfActivityConfiguration(PdfConfiguration configuration, @Nullable String activityTitle, int layout,
            int theme, int darkTheme, boolean immersiveMode, boolean showPageNumberOverlay, boolean showPageLabels,
            boolean showDocumentTitleOverlayEnabled, boolean showNavigationButtonsEnabled,
            ThumbnailBarMode thumbnailBarMode, boolean thumbnailGridEnabled, boolean documentEditorEnabled,
            boolean searchEnabled, boolean settingsItemEnabled, EnumSet<SettingsOption> settingsMenuItemShown,
            int searchType, boolean printingEnabled, HudViewMode hudViewMode,
            boolean hideUserInterfaceWhenCreatingAnnotations, boolean annotationListEnabled,
            EnumSet<AnnotationType> listedAnnotationTypes, boolean outlineEnabled, boolean bookmarkListEnabled,
            boolean bookmarkEditingEnabled, boolean shareEnabled, int page,
            @Nullable SearchConfiguration searchConfiguration) {
        // Null checks run in parameter order, so when several arguments are null the exception
        // names the first one. Each message uses the getter name.
        if (configuration == null) {
            throw new NullPointerException("Null getConfiguration");
        }
        this.configuration = configuration;
        // May be null; getActivityTitle is nullable, and equals and hashCode handle the null case.
        this.activityTitle = activityTitle;
        this.layout = layout;
        this.theme = theme;
        this.darkTheme = darkTheme;
        this.immersiveMode = immersiveMode;
        this.showPageNumberOverlay = showPageNumberOverlay;
        this.showPageLabels = showPageLabels;
        this.showDocumentTitleOverlayEnabled = showDocumentTitleOverlayEnabled;
        this.showNavigationButtonsEnabled = showNavigationButtonsEnabled;
        if (thumbnailBarMode == null) {
            throw new NullPointerException("Null getThumbnailBarMode");
        }
        this.thumbnailBarMode = thumbnailBarMode;
        this.thumbnailGridEnabled = thumbnailGridEnabled;
        this.documentEditorEnabled = documentEditorEnabled;
        this.searchEnabled = searchEnabled;
        this.settingsItemEnabled = settingsItemEnabled;
        if (settingsMenuItemShown == null) {
            throw new NullPointerException("Null getSettingsMenuItemShown");
        }
        this.settingsMenuItemShown = settingsMenuItemShown;
        this.searchType = searchType;
        this.printingEnabled = printingEnabled;
        if (hudViewMode == null) {
            throw new NullPointerException("Null getHudViewMode");
        }
        this.hudViewMode = hudViewMode;
        this.hideUserInterfaceWhenCreatingAnnotations = hideUserInterfaceWhenCreatingAnnotations;
        this.annotationListEnabled = annotationListEnabled;
        if (listedAnnotationTypes == null) {
            throw new NullPointerException("Null getListedAnnotationTypes");
        }
        this.listedAnnotationTypes = listedAnnotationTypes;
        this.outlineEnabled = outlineEnabled;
        this.bookmarkListEnabled = bookmarkListEnabled;
        this.bookmarkEditingEnabled = bookmarkEditingEnabled;
        this.shareEnabled = shareEnabled;
        this.page = page;
        // May be null, like the title; no check is made.
        this.searchConfiguration = searchConfiguration;
    }

    @Override
    @NonNull
    public PdfConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    @Nullable
    public String getActivityTitle() {
        return activityTitle;
    }

    @Override
    @LayoutRes
    public int getLayout() {
        return layout;
    }

    @Override
    @StyleRes
    public int getTheme() {
        return theme;
    }

    @Override
    @StyleRes
    public int getDarkTheme() {
        return darkTheme;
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
    public boolean isShowDocumentTitleOverlayEnabled() {
        return showDocumentTitleOverlayEnabled;
    }

    @Override
    public boolean isShowNavigationButtonsEnabled() {
        return showNavigationButtonsEnabled;
    }

    @Override
    @NonNull
    public ThumbnailBarMode getThumbnailBarMode() {
        return thumbnailBarMode;
    }

    @Override
    public boolean isThumbnailGridEnabled() {
        return thumbnailGridEnabled;
    }

    @Override
    public boolean isDocumentEditorEnabled() {
        return documentEditorEnabled;
    }

    @Override
    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    @Override
    public boolean isSettingsItemEnabled() {
        return settingsItemEnabled;
    }

    /**
     * Returns the stored set object itself, so a caller sees the same instance the constructor
     * received.
     */
    @Override
    public EnumSet<SettingsOption> getSettingsMenuItemShown() {
        return settingsMenuItemShown;
    }

    @Override
    public int getSearchType() {
        return searchType;
    }

    @Override
    public boolean isPrintingEnabled() {
        return printingEnabled;
    }

    @Override
    @NonNull
    public HudViewMode getHudViewMode() {
        return hudViewMode;
    }

    @Override
    public boolean isHideUserInterfaceWhenCreatingAnnotations() {
        return hideUserInterfaceWhenCreatingAnnotations;
    }

    @Override
    public boolean isAnnotationListEnabled() {
        return annotationListEnabled;
    }

    @Override
    public EnumSet<AnnotationType> getListedAnnotationTypes() {
        return listedAnnotationTypes;
    }

    @Override
    public boolean isOutlineEnabled() {
        return outlineEnabled;
    }

    @Override
    public boolean isBookmarkListEnabled() {
        return bookmarkListEnabled;
    }

    @Override
    public boolean isBookmarkEditingEnabled() {
        return bookmarkEditingEnabled;
    }

    @Override
    public boolean isShareEnabled() {
        return shareEnabled;
    }

    @Override
    @IntRange(from = 0)
    public int getPage() {
        // Returns the page exactly as stored; the annotation does not clamp it.
        return page;
    }

    @Override
    @Nullable
    public SearchConfiguration getSearchConfiguration() {
        return searchConfiguration;
    }

    /**
     * Prints every field in declaration order, mostly labelled with getter names. The EnumSets
     * print their elements and the nested configurations print their own toString.
     */
    @Override
    public String toString() {
        return "PdfActivityConfiguration{"
                + "getConfiguration=" + configuration + ", "
                + "getActivityTitle=" + activityTitle + ", "
                + "getLayout=" + layout + ", "
                + "getTheme=" + theme + ", "
                + "getDarkTheme=" + darkTheme + ", "
                + "isImmersiveMode=" + immersiveMode + ", "
                + "isShowPageNumberOverlay=" + showPageNumberOverlay + ", "
                + "isShowPageLabels=" + showPageLabels + ", "
                + "isShowDocumentTitleOverlayEnabled=" + showDocumentTitleOverlayEnabled + ", "
                + "isShowNavigationButtonsEnabled=" + showNavigationButtonsEnabled + ", "
                + "getThumbnailBarMode=" + thumbnailBarMode + ", "
                + "isThumbnailGridEnabled=" + thumbnailGridEnabled + ", "
                + "isDocumentEditorEnabled=" + documentEditorEnabled + ", "
                + "isSearchEnabled=" + searchEnabled + ", "
                + "isSettingsItemEnabled=" + settingsItemEnabled + ", "
                + "getSettingsMenuItemShown=" + settingsMenuItemShown + ", "
                + "getSearchType=" + searchType + ", "
                + "isPrintingEnabled=" + printingEnabled + ", "
                + "getHudViewMode=" + hudViewMode + ", "
                + "hideUserInterfaceWhenCreatingAnnotations=" + hideUserInterfaceWhenCreatingAnnotations + ", "
                + "isAnnotationListEnabled=" + annotationListEnabled + ", "
                + "getListedAnnotationTypes=" + listedAnnotationTypes + ", "
                + "isOutlineEnabled=" + outlineEnabled + ", "
                + "isBookmarkListEnabled=" + bookmarkListEnabled + ", "
                + "isBookmarkEditingEnabled=" + bookmarkEditingEnabled + ", "
                + "isShareEnabled=" + shareEnabled + ", "
                + "page=" + page + ", "
                + "getSearchConfiguration=" + searchConfiguration
                + "}";
    }

    /**
     * Accepts any PdfActivityConfiguration and reads the other side only through its getters, so
     * it can match an instance of a different subclass with equal values.
     */
    @Override
    public boolean equals(Object o) {
        // The identity shortcut skips the field comparisons entirely.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so a null argument falls through to the final false.
        if (o instanceof PdfActivityConfiguration) {
            PdfActivityConfiguration that = (PdfActivityConfiguration) o;
            // The && chain stops at the first differing field. Only the title and the search
            // configuration need null-aware comparisons, because the constructor guarantees the
            // other references are non-null.
            return configuration.equals(that.getConfiguration())
                    && (activityTitle == null ? that.getActivityTitle() == null
                            : activityTitle.equals(that.getActivityTitle()))
                    && layout == that.getLayout()
                    && theme == that.getTheme()
                    && darkTheme == that.getDarkTheme()
                    && immersiveMode == that.isImmersiveMode()
                    && showPageNumberOverlay == that.isShowPageNumberOverlay()
                    && showPageLabels == that.isShowPageLabels()
                    && showDocumentTitleOverlayEnabled == that.isShowDocumentTitleOverlayEnabled()
                    && showNavigationButtonsEnabled == that.isShowNavigationButtonsEnabled()
                    && thumbnailBarMode.equals(that.getThumbnailBarMode())
                    && thumbnailGridEnabled == that.isThumbnailGridEnabled()
                    && documentEditorEnabled == that.isDocumentEditorEnabled()
                    && searchEnabled == that.isSearchEnabled()
                    && settingsItemEnabled == that.isSettingsItemEnabled()
                    && settingsMenuItemShown.equals(that.getSettingsMenuItemShown())
                    && searchType == that.getSearchType()
                    && printingEnabled == that.isPrintingEnabled()
                    && hudViewMode.equals(that.getHudViewMode())
                    && hideUserInterfaceWhenCreatingAnnotations == that.isHideUserInterfaceWhenCreatingAnnotations()
                    && annotationListEnabled == that.isAnnotationListEnabled()
                    && listedAnnotationTypes.equals(that.getListedAnnotationTypes())
                    && outlineEnabled == that.isOutlineEnabled()
                    && bookmarkListEnabled == that.isBookmarkListEnabled()
                    && bookmarkEditingEnabled == that.isBookmarkEditingEnabled()
                    && shareEnabled == that.isShareEnabled()
                    && page == that.getPage()
                    && (searchConfiguration == null ? that.getSearchConfiguration() == null
                            : searchConfiguration.equals(that.getSearchConfiguration()));
        }
        return false;
    }

    /**
     * Starts at 1 and, for each field in the same order as equals, multiplies by 1000003 and then
     * XORs in that field's hash. Fields that equals treats as equal therefore give equal hashes.
     */
    @Override
    public int hashCode() {
        int h = 1;
        // Int multiplication wraps on overflow, which is harmless here. After this step and the
        // next, h holds 1000003 ^ configuration.hashCode().
        h *= 1000003;
        h ^= configuration.hashCode();
        h *= 1000003;
        // A null title contributes 0, matching the null case in equals.
        h ^= (activityTitle == null) ? 0 : activityTitle.hashCode();
        h *= 1000003;
        // Int fields such as the layout id are XORed in directly, so layout 0 leaves h as it was
        // after the multiply.
        h ^= layout;
        h *= 1000003;
        h ^= theme;
        h *= 1000003;
        h ^= darkTheme;
        h *= 1000003;
        // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        h ^= immersiveMode ? 1231 : 1237;
        h *= 1000003;
        h ^= showPageNumberOverlay ? 1231 : 1237;
        h *= 1000003;
        h ^= showPageLabels ? 1231 : 1237;
        h *= 1000003;
        h ^= showDocumentTitleOverlayEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= showNavigationButtonsEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= thumbnailBarMode.hashCode();
        h *= 1000003;
        h ^= thumbnailGridEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= documentEditorEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= searchEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= settingsItemEnabled ? 1231 : 1237;
        h *= 1000003;
        // EnumSet hashCode follows the Set contract: the sum of its elements' hashes, so an empty
        // set contributes 0.
        h ^= settingsMenuItemShown.hashCode();
        h *= 1000003;
        h ^= searchType;
        h *= 1000003;
        h ^= printingEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= hudViewMode.hashCode();
        h *= 1000003;
        h ^= hideUserInterfaceWhenCreatingAnnotations ? 1231 : 1237;
        h *= 1000003;
        h ^= annotationListEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= listedAnnotationTypes.hashCode();
        h *= 1000003;
        h ^= outlineEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= bookmarkListEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= bookmarkEditingEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= shareEnabled ? 1231 : 1237;
        h *= 1000003;
        // The page is XORed in as is, including a negative value.
        h ^= page;
        h *= 1000003;
        // A null search configuration contributes 0, matching the null branch in equals.
        h ^= (searchConfiguration == null) ? 0 : searchConfiguration.hashCode();
        return h;
    }

}
