package com.pspdfkit.configuration;

import android.graphics.Color;
import android.os.Build;
import android.os.Parcelable;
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
import com.pspdfkit.framework.DateComparer;
import com.pspdfkit.framework.MathUtils;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PdfConfiguration implements Parcelable {

    /**
     * Value for which there's no drawable.
     */
    public static final Integer NO_DRAWABLE = Integer.MIN_VALUE;

    /**
     * The scroll direction of this configuration. If not set {@link ScrollDirection#HORIZONTAL} will be used.
     */
    public abstract ScrollDirection getScrollDirection();

    /**
     * The scroll mode of this configuration. If not set {@link PageTransition#PER_PAGE} will be used.
     */
    public abstract PageTransition getScrollMode();

    /**
     * The fit mode of this configuration. If not set {@link FitMode#FIT_TO_SCREEN} will be used.
     */
    public abstract FitMode getFitMode();

    /**
     * The layout mode for this configuration. If not set {@link LayoutMode#AUTO} will be used.
     */
    public abstract LayoutMode getPageLayoutMode();

    /**
     * Theme mode for this configuration. If not set {@link ThemeMode#DEFAULT} will be used.
     */
    public abstract ThemeMode getTheme();

    /**
     * This flag specifies whether rotation is enabled in this configuration. If not set <code>false</code> will be used.
     */
    public abstract boolean isRotationEnabled();

    /**
     * This flag specifies whether each spread consists of two pages
     * If not set <code>false</code> will be used.
     */
    public abstract boolean isDoublePageMode();

    /**
     * This flag specifies whether the scrollbars are enabled.
     * If not set <code>true</code> will be used.
     */
    public abstract boolean isScrollbarsEnabled();

    /**
     * Specify the color of document background.
     * If not set white color will be used.
     */
    @ColorInt
    public abstract int getBackgroundColor();

    /**
     * Background drawable resource of this configuration.
     * If not set {@link #NO_DRAWABLE} will be used.
     */
    @DrawableRes
    @Nullable
    public abstract Integer getBackgroundDrawable();

    /**
     * Specify the size of the page memory cache.
     */
    public abstract int getMemoryCacheSize();

    /**
     * Specify the number of pages to prefetch while scrolling through the document.
     */
    public abstract int getPrefetchCount();

    /**
     * Specify if annotations should be rendered.
     * If not set <code>false</code> will be used.
     */
    public abstract boolean isAnnotationRenderingEnabled();

    /**
     * Specify if form elements should be highlighted when displaying the document.
     * If not set <code>false</code> will be used.
     */
    public abstract boolean isFormHighlightingEnabled();

    /**
     * Specify the minimum zoom factor when zooming pdf document.
     */
    public abstract float getMinZoom();

    /**
     * Specify the maximum zoom factor when zooming pdf document.
     */
    public abstract float getMaxZoom();

    /**
     * Specify whether fitting to width is enabled.
     * If not set <code>true</code> will be used.
     */
    public abstract boolean isFitWidthEnabled();

    /**
     * Specify whether text selection is enabled.
     * If not set <code>true</code> will be used.
     */
    public abstract boolean isTextSelectionEnabled();

    /**
     * Specify whether user is able to edit annotations.
     * If not set <code>true</code> will be used.
     */
    public abstract boolean isAnnotationEditingEnabled();

    /**
     * Specify whether user is able to select multiple annotations.
     * If not set <code>true</code> will be used.
     */
    public abstract boolean isMultiSelectionEnabled();

    /**
     * Specify whether user is able to see the annotation list view.
     * If not set <code>true</code> will be used.
     */
    public abstract boolean isAnnotationListEnabled();

    /**
     * Specify list of enabled annotation types.
     */
    @NonNull
    public abstract List<AnnotationType> getEnabledAnnotationTypes();

    /**
     * Specify list of enabled special mode controllers.
     */
    public abstract List<AnnotationTool> getSpecialModeControllers();

    /**
     * Specify whether page labels will be shown as the title.
     * If not set <code>true</code> will be used.
     */
    public abstract boolean isPageLabelsEnabled();

    /**
     * Specify whether thumbnail bar will be enabled in the UI.
     * If not set <code>true</code> will be used.
     */
    public abstract boolean isThumbnailBarEnabled();

    /**
     * Specify the height of the thumbnail bar.
     * By default the height is equal to 30
     */
    @FloatRange(from = 0)
    public abstract float getThumbnailBarHeight();

    /**
     * Range of zoom (min, max).
     */
    @Size(min = 2, multiple = 2)
    public abstract List<Float> getZoomRange();

    /**
     * Check whether copying of text is allowed.
     */
    public abstract boolean isCopyEnabled();

    /**
     * Are we allowed to print this document.
     */
    public abstract boolean isPrintingEnabled();

    /**
     * Check whether sharing a document is allowed.
     */
    public abstract boolean isSharingEnabled();

    /**
     * Specify which menu items should be enabled in Annotation menu.
     */
    @NonNull
    public abstract ArrayList<AnnotationType> getEnabledMenuItems();

    /**
     * This flag specifies whether changes to the document are saved automatically.
     */
    public abstract boolean isAutoSaveEnabled();

    /**
     * Specify the space between pages.
     */
    public abstract int getPageSpacing();

    /**
     * Can we smoothly animate page changes.
     */
    public abstract boolean isAnimationEnabled();

    /**
     * Is the text searching enabled.
     */
    public abstract boolean isSearchEnabled();

    /**
     * Are bookmarks enabled.
     */
    public abstract boolean isBookmarksEnabled();

    /**
     * Are comments enabled.
     */
    public abstract boolean isCommentsEnabled();

    /*
     * The same values under the names the viewer reads them by. The builder hands its values to the
     * configuration in order, so each of these names reads the value at one position of the builder's list.
     */
    public abstract LayoutMode getLayoutMode();
    public abstract ThemeMode getThemeMode();
    public abstract boolean isFirstPageAlwaysSingle();
    public abstract boolean showGapBetweenPages();
    public abstract Integer getLoadingProgressDrawable();
    public abstract int getDiskCacheSize();
    public abstract boolean isInvertColors();
    public abstract boolean isToGrayscale();
    public abstract float getStartZoomScale();
    public abstract float getMaxZoomScale();
    public abstract boolean shouldZoomOutBounce();
    public abstract boolean isTextSharingEnabled();
    public abstract boolean isFormEditingEnabled();
    public abstract List<AnnotationType> getEditableAnnotationTypes();
    public abstract List<AnnotationTool> getEnabledAnnotationTools();
    public abstract boolean getSelectedAnnotationResizeEnabled();
    public abstract boolean getSelectedAnnotationResizeGuidesEnabled();
    public abstract float getResizeGuideSnapAllowance();
    public abstract List<Float> getGuideLineIntervals();
    public abstract boolean isAnnotationInspectorEnabled();
    public abstract boolean isSignatureSavingEnabled();
    public abstract boolean isCustomerSignatureFeatureEnabled();
    public abstract ArrayList<AnnotationType> getExcludedAnnotationTypes();
    public abstract boolean isAutosaveEnabled();
    public abstract int getPagePadding();
    public abstract boolean isVideoPlaybackEnabled();
    public abstract boolean isPlayingMultipleMediaInstancesEnabled();
    public abstract boolean isLastViewedPageRestorationEnabled();
    public abstract boolean isAutomaticLinkGenerationEnabled();

    /**
     * Define builder class for {@link PdfConfiguration}
     */
    public static final class Builder {

        /**
         * Default zoom range.
         */
        private static final Float[] DEFAULT_ZOOM_RANGE = new Float[]{5f, 20f};

        //Build values with default values
        @NonNull
        private ScrollDirection scrollDirection = ScrollDirection.HORIZONTAL;
        /**
         * Each field starts at its documented default. The copying constructor overwrites all of
         * them from an existing configuration.
         */
        @NonNull
        private FitMode fitMode = FitMode.FIT_TO_SCREEN;
        @NonNull
        private PageTransition scrollMode = PageTransition.PER_PAGE;
        @NonNull
        private LayoutMode layoutMode = LayoutMode.AUTO;
        @NonNull
        private ThemeMode theme = ThemeMode.DEFAULT;
        private boolean rotationEnabled = false;
        private boolean doublePageMode = false;
        private boolean scrollbarsEnabled = true;
        @ColorInt
        private int backgroundColor = Color.WHITE;
        @DrawableRes
        @Nullable
        private Integer backgroundDrawable = NO_DRAWABLE;
        /**
         * This is set in the constructor because it depends on the memory available to the running
         * process.
         */
        private int memoryCacheSize;
        private int prefetchCount;
        private boolean annotationRenderingEnabled = false;
        private boolean formHighlightingEnabled = false;
        private float minZoom = 1f;
        private float maxZoom = 15f;
        private boolean fitWidthEnabled = true;
        private boolean textSelectionEnabled = true;
        private boolean annotationEditingEnabled = true;
        private boolean multiSelectionEnabled = true;
        private boolean annotationListEnabled = true;
        @NonNull
        private List<AnnotationType> enabledAnnotationTypes = new ArrayList<>();
        @NonNull
        private List<AnnotationTool> specialModeControllers = new ArrayList<>();
        private boolean pageLabelsEnabled = true;
        private boolean thumbnailBarEnabled = true;
        @FloatRange(from = 0)
        private float thumbnailBarHeight = 30;
        /**
         * Arrays.asList gives a fixed-size list backed by the static DEFAULT_ZOOM_RANGE array, so
         * elements cannot be added or removed. This range of 5 to 20 is separate from minZoom and
         * maxZoom, and build() passes both on unchanged.
         */
        @Size(min = 2, multiple = 2)
        private List<Float> zoomRange = Arrays.asList(DEFAULT_ZOOM_RANGE);
        private boolean copyEnabled = true;
        private boolean printingEnabled = true;
        private boolean sharingEnabled = true;
        @NonNull
        private ArrayList<AnnotationType> enabledMenuItems = new ArrayList<>();
        private boolean autoSaveEnabled = true;
        private int pageSpacing = 16;
        /**
         * Page-change animation is the one behaviour flag here that defaults to off.
         */
        private boolean animationEnabled = false;
        // Search is enabled by default only on API 23 or newer with a security patch level of 2016-02-01 or later.
        private boolean searchEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && DateComparer.isOnOrAfter(Build.VERSION.SECURITY_PATCH, "2016-02-01");
        private boolean bookmarksEnabled = true;
        private boolean commentsEnabled = false;

        /**
         * The cache size is a quarter of the maximum process memory, so a 256 MB limit gives 64
         * MB. The cast to int binds before the division.
         */
        public Builder() {
            //Rough estimate of memory cache size. This uses 25% of the maximum process memory.
            memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 4;
            // Zero means no pages are prefetched unless setPrefetchCount is called.
            prefetchCount = 0;
        }

        /**
         * this() runs first so the memory-derived defaults exist before being overwritten. Every
         * field is then taken from the given configuration, so the result equals the source until
         * a setter is called.
         */
        public Builder(@NonNull PdfConfiguration configuration) {
            this();
            scrollDirection = configuration.getScrollDirection();
            scrollMode = configuration.getScrollMode();
            fitMode = configuration.getFitMode();
            layoutMode = configuration.getPageLayoutMode();
            theme = configuration.getTheme();
            rotationEnabled = configuration.isRotationEnabled();
            doublePageMode = configuration.isDoublePageMode();
            scrollbarsEnabled = configuration.isScrollbarsEnabled();
            backgroundColor = configuration.getBackgroundColor();
            backgroundDrawable = configuration.getBackgroundDrawable();
            annotationRenderingEnabled = configuration.isAnnotationRenderingEnabled();
            formHighlightingEnabled = configuration.isFormHighlightingEnabled();
            autoSaveEnabled = configuration.isAutoSaveEnabled();
            textSelectionEnabled = configuration.isTextSelectionEnabled();
            annotationEditingEnabled = configuration.isAnnotationEditingEnabled();
            multiSelectionEnabled = configuration.isMultiSelectionEnabled();
            annotationListEnabled = configuration.isAnnotationListEnabled();
            // The lists are held as the configuration returns them, with no copy made here.
            // Changes made to them through this builder or its result can therefore reach the
            // source configuration as well.
            enabledAnnotationTypes = configuration.getEnabledAnnotationTypes();
            specialModeControllers = configuration.getSpecialModeControllers();
            pageLabelsEnabled = configuration.isPageLabelsEnabled();
            thumbnailBarEnabled = configuration.isThumbnailBarEnabled();
            thumbnailBarHeight = configuration.getThumbnailBarHeight();
            zoomRange = configuration.getZoomRange();
            copyEnabled = configuration.isCopyEnabled();
            printingEnabled = configuration.isPrintingEnabled();
            sharingEnabled = configuration.isSharingEnabled();
            enabledMenuItems = configuration.getEnabledMenuItems();
            pageSpacing = configuration.getPageSpacing();
            bookmarksEnabled = configuration.isBookmarksEnabled();
            // The source's cache size replaces the one computed by this(), even if the process
            // memory limit differs now.
            memoryCacheSize = configuration.getMemoryCacheSize();
            prefetchCount = configuration.getPrefetchCount();
            minZoom = configuration.getMinZoom();
            maxZoom = configuration.getMaxZoom();
            fitWidthEnabled = configuration.isFitWidthEnabled();
            searchEnabled = configuration.isSearchEnabled();
            animationEnabled = configuration.isAnimationEnabled();
            commentsEnabled = configuration.isCommentsEnabled();
        }

        /**
         * Enables the user to <b>swipe and scroll</b> through the pages  <b>horizontally</b> or <b>vertically</b>.
         *
         * @param scrollDirection The scroll direction. See {@link ScrollDirection}
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setScrollDirection(@NonNull ScrollDirection scrollDirection) {
            this.scrollDirection = scrollDirection;
            return this;
        }

        /**
         * Specify how the user can <b>change pages</b> <b>more frequently</b> (<b>every page</b>), or <b>less frequently</b> (<b>every spread</b>).
         *
         * @param scrollMode The scroll mode. See {@link PageTransition}
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setScrollMode(@NonNull PageTransition scrollMode) {
            this.scrollMode = scrollMode;
            return this;
        }

        /**
         * Fit mode for the pdf document
         *
         * @param fitMode The fit mode for the pdf document. See {@link FitMode}
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setFitMode(@NonNull FitMode fitMode) {
            this.fitMode = fitMode;
            return this;
        }

        /**
         * Layout mode for the pdf document.
         *
         * @param layoutMode set pagelayout mode for pdf document.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setPageLayoutMode(@NonNull LayoutMode layoutMode) {
            this.layoutMode = layoutMode;
            return this;
        }

        /**
         * Specify theme to be used.
         *
         * @param theme to be used.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setThemeMode(@NonNull ThemeMode theme) {
            this.theme = theme;
            return this;
        }

        /**
         * Enables or disables whether pages in the <b>PDF can be rotated</b>
         *
         * @param rotationEnabled <code>true</code> if pages can be rotated, <code>false</code> otherwise
         * @return Builder instance with updated value
         */
        public final Builder setRotationEnabled(boolean rotationEnabled) {
            this.rotationEnabled = rotationEnabled;
            return this;
        }

        /**
         * Specifies whether two pages (one spread) should be shown side-by side.
         *
         * @param doublePageMode set to <code>true</code> to show two pages at once.
         * @return Builder instance with updated value
         */
        public final Builder setDoublePageMode(boolean doublePageMode) {
            this.doublePageMode = doublePageMode;
            return this;
        }

        /**
         * Specifies whether scrollbars are visible.
         *
         * @param scrollbarsEnabled set to <code>true</code> to show scrollbars.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setScrollbarsEnabled(boolean scrollbarsEnabled) {
            this.scrollbarsEnabled = scrollbarsEnabled;
            return this;
        }

        /**
         * Sets the background color of the document.
         *
         * @param backgroundColor The background color.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Sets the background drawable of the document.
         *
         * @param backgroundDrawable reference to the drawable.
         * @return Builder instance with updated value
         */
        public final Builder setBackgroundDrawable(@Nullable @DrawableRes Integer backgroundDrawable) {
            // Null is accepted and kept as null. It is not mapped to NO_DRAWABLE, so readers must
            // handle both values.
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        /**
         * Sets the internal size of the page memory cache.
         *
         * @param memoryCacheSize of cache.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setMemoryCacheSize(int memoryCacheSize) {
            this.memoryCacheSize = memoryCacheSize;
            return this;
        }

        /**
         * Sets the number of pages to prefetch while scrolling through the document.
         *
         * @param prefetchCount number of pages.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setPrefetchCount(int prefetchCount) {
            this.prefetchCount = prefetchCount;
            return this;
        }

        /**
         * Specify if annotations should be rendered.
         * By default this is set to <code>false</code>.
         *
         * @param annotationRenderingEnabled set to <code>true</code> to render annotations.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setAnnotationRenderingEnabled(boolean annotationRenderingEnabled) {
            this.annotationRenderingEnabled = annotationRenderingEnabled;
            return this;
        }

        /**
         * Enable form highlighting.
         *
         * @param formHighlightingEnabled <code>true</code> if form highlighting is enabled
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setFormHighlightingEnabled(boolean formHighlightingEnabled) {
            this.formHighlightingEnabled = formHighlightingEnabled;
            return this;
        }

        /**
         * Sets minimum zoom for the pdf document.
         *
         * @param minZoom The zoom.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setMinZoom(float minZoom) {
            // No clamping or ordering check is made here, unlike setMaxZoom. A minimum larger than
            // the maximum is stored as given.
            this.minZoom = minZoom;
            return this;
        }

        /**
         * Sets maximum zoom for the pdf document, clamped to 1 - 20.
         *
         * @param maxZoom The zoom.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setMaxZoom(@FloatRange(from = 1.0f, to = 20.0f) float maxZoom) {
            // Values are clamped into 1 to 20, so 25 becomes 20 and 0.5 becomes 1.
            this.maxZoom = MathUtils.clampFloat(maxZoom, 1, 20);
            return this;
        }

        /**
         * Specify if fitting pages to width is enabled.
         * By default this is set to <code>true</code>.
         *
         * @param fitWidthEnabled set to <code>true</code> if enabled.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setFitWidthEnabled(boolean fitWidthEnabled) {
            this.fitWidthEnabled = fitWidthEnabled;
            return this;
        }

        /**
         * Enables or disables whether the <b>auto save is enabled or not.</b>
         *
         * @param autoSaveEnabled <code>true</code> if changes should be saved automatically, <code>false</code> otherwise.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setAutoSaveEnabled(boolean autoSaveEnabled) {
            this.autoSaveEnabled = autoSaveEnabled;
            return this;
        }

        /**
         * Enables or disables whether the <b>text selection is enabled or not.</b>
         *
         * @param textSelectionEnabled <code>true</code> if end user is allowed to select text on document, <code>false</code> otherwise.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setTextSelectionEnabled(boolean textSelectionEnabled) {
            this.textSelectionEnabled = textSelectionEnabled;
            return this;
        }

        /**
         * Enables or disables whether the <b>annotation editing is enabled or not.</b>
         *
         * @param annotationEditingEnabled <code>true</code> if end user is allowed to edit annotations, <code>false</code> otherwise.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setAnnotationEditingEnabled(boolean annotationEditingEnabled) {
            this.annotationEditingEnabled = annotationEditingEnabled;
            return this;
        }

        /**
         * Specifies which annotation types are enabled in the annotation menu.
         *
         * @param enabledAnnotations list of annotation types enabled in the menu.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setEnabledAnnotationTypesList(@NonNull ArrayList<AnnotationType> enabledAnnotations) {
            // This replaces enabledMenuItems, the list returned by getEnabledMenuItems, and not
            // enabledAnnotationTypes. The list is stored by reference.
            enabledMenuItems = enabledAnnotations;
            return this;
        }

        /**
         * Specify if multi-selection is enabled by user.
         * By default this is set to <code>true</code>.
         *
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder enableMultiSelection() {
            // Multi-selection has no boolean setter, only this pair of enable and disable methods.
            multiSelectionEnabled = true;
            return this;
        }

        /**
         * Specify if multi-selection is disabled by user.
         * By default this is set to <code>true</code>.
         *
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder disableMultiSelection() {
            multiSelectionEnabled = false;
            return this;
        }

        /**
         * Specify if the annotation list is disabled for user.
         * By default this is set to <code>true</code>.
         *
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder disableAnnotationList() {
            // The annotation list likewise has only an enable and disable pair.
            annotationListEnabled = false;
            return this;
        }

        /**
         * Specify if the annotation list is enabled for user.
         * By default this is set to <code>true</code>.
         *
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder enableAnnotationList() {
            annotationListEnabled = true;
            return this;
        }

        /**
         * Specify list of enabled annotation types.
         *
         * @param enabledAnnotationTypes list of enabled annotation types.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setEnabledAnnotationTypes(@Nullable List<AnnotationType> enabledAnnotationTypes) {
            // Null becomes a new empty list, so getEnabledAnnotationTypes never yields null from a
            // builder. Any other list is stored by reference.
            if (enabledAnnotationTypes == null)
                this.enabledAnnotationTypes = new ArrayList<>();
            else
                this.enabledAnnotationTypes = enabledAnnotationTypes;

            return this;
        }

        /**
         * Specify list of enabled special mode controllers.
         *
         * @param specialModeControllers list of enabled special mode controllers.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setSpecialModeControllers(@Nullable List<AnnotationTool> specialModeControllers) {
            // Null becomes a new empty list, in the same way as setEnabledAnnotationTypes.
            if (specialModeControllers == null)
                this.specialModeControllers = new ArrayList<>();
            else
                this.specialModeControllers = specialModeControllers;

            return this;
        }

        /**
         * Specify whether page labels will be shown as the title.
         *
         * @param pageLabelsEnabled is the page label visible in the title bar.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setPageLabelsEnabled(boolean pageLabelsEnabled) {
            this.pageLabelsEnabled = pageLabelsEnabled;
            return this;
        }

        /**
         * Specify whether thumbnail bar will be enabled.
         *
         * @param thumbnailBarEnabled is thumbnail bar visible.
         * @return Builder instance with updated value
         */
        public final Builder setThumbnailBarEnabled(boolean thumbnailBarEnabled) {
            this.thumbnailBarEnabled = thumbnailBarEnabled;
            return this;
        }

        /**
         * Specify the height of the thumbnail bar.
         * By default the height is equal to 30
         *
         * @param thumbnailBarHeight height of the thumbnail bar.
         * @return Builder instance with updated value
         */
        public final Builder setThumbnailBarHeight(@FloatRange(from = 0) float thumbnailBarHeight) {
            // The value is stored unchecked. The FloatRange annotation only documents that it
            // should not be negative.
            this.thumbnailBarHeight = thumbnailBarHeight;
            return this;
        }

        /**
         * Range of zoom (min, max).
         *
         * @param zoomRange minimum and maximum zoom.
         * @return Builder instance with updated value
         */
        public final Builder setZoomRange(@Size(min = 2, multiple = 2) List<Float> zoomRange) {
            // The value is stored as given, with no size check and no copy made. The Size
            // annotation only documents an even length of at least 2. Null is accepted.
            this.zoomRange = zoomRange;
            return this;
        }

        /**
         * Sets whether user can copy the context (text or image) of the document.
         *
         * @param allowed <code>true</code> if end user is allowed to copy item,. <code>false</code> otherwise.
         * @return Builder instance with updated value
         */
        public final Builder setCopyEnabled(boolean allowed) {
            this.copyEnabled = allowed;
            return this;
        }

        /**
         * Sets whether user allows to print the document.
         *
         * @param allowed <code>true</code> if end user is allowed to print document, <code>false</code> otherwise.
         * @return Builder instance with updated value
         */
        public final Builder setPrintingEnabled(boolean allowed) {
            this.printingEnabled = allowed;
            return this;
        }

        /**
         * Sets whether user allows to share annotation, document or text.
         *
         * @param allowed <code>true</code> if end user is allowed to share document, text or annotation,. <code>false</code> otherwise.
         * @return Builder instance with updated value
         */
        public final Builder setSharingEnabled(boolean allowed) {
            this.sharingEnabled = allowed;
            return this;
        }

        /**
         * Set the space between pages.
         * Default is 16
         *
         * @param pageSpacing new value
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setPageSpacing(int pageSpacing) {
            // Stored unchecked, so negative spacing passes through to the configuration.
            this.pageSpacing = pageSpacing;
            return this;
        }

        /**
         * Set whether changing the page can be animated.
         * Default is false.
         *
         * @param enabled animations enabled
         * @return Builder instance with updated value
         */
        public final Builder setAnimationEnabled(boolean enabled) {
            this.animationEnabled = enabled;
            return this;
        }

        /**
         * Set whether text search is enabled.
         *
         * @param searchEnabled is search enabled
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setSearchEnabled(boolean searchEnabled) {
            this.searchEnabled = searchEnabled;
            return this;
        }

        /**
         * Set whether bookmarks are enabled.
         *
         * @param bookmarksEnabled are bookmarks enabled
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setBookmarksEnabled(boolean bookmarksEnabled) {
            this.bookmarksEnabled = bookmarksEnabled;
            return this;
        }

        /**
         * Sets whether creating comments is enabled for the document.
         *
         * @param commentsEnabled <code>true</code> if user is allowed to create comments, <code>false</code> otherwise.
         * @return Builder instance with updated value
         */
        @NonNull
        public final Builder setCommentsEnabled(boolean commentsEnabled) {
            this.commentsEnabled = commentsEnabled;
            return this;
        }

        /**
         * Build the configuration instance with provided values.
         *
         * @return non <code>null</code> {@link PdfConfiguration}
         */
        @NonNull
        public final PdfConfiguration build() {
            // This creates a new ParcelableConfiguration from the current field values. The
            // argument order must match that constructor exactly. Many neighbouring parameters
            // share the type boolean or float, so a swap would still compile.
            return new ParcelableConfiguration(scrollDirection, scrollMode, fitMode, layoutMode, theme,
                    rotationEnabled, doublePageMode, scrollbarsEnabled, backgroundColor, backgroundDrawable, memoryCacheSize, prefetchCount,
                    annotationRenderingEnabled, formHighlightingEnabled, minZoom, maxZoom, fitWidthEnabled,
                    textSelectionEnabled, annotationListEnabled, multiSelectionEnabled, annotationEditingEnabled, enabledAnnotationTypes,
                    specialModeControllers, pageLabelsEnabled, thumbnailBarEnabled, thumbnailBarHeight, zoomRange,
                    copyEnabled, printingEnabled, sharingEnabled, enabledMenuItems, autoSaveEnabled, pageSpacing, searchEnabled,
                    animationEnabled, bookmarksEnabled, commentsEnabled);
        }

    }
}
