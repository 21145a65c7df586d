/*
 * Declares the activity settings as abstract getters and supplies the nested Builder through which
 * instances are made. The builder holds activity-level values in its own fields and forwards
 * page-level settings to a wrapped PdfConfiguration.Builder. build() builds that inner
 * configuration and passes it, with every activity value in a fixed order, to
 * AutoValue_PdfActivityConfiguration. A builder starts either from a Context, which picks the
 * search type from screen width, or from an existing configuration, whose values it copies.
 * Several setters change more than one value, so the order of calls decides the result.
 */
package com.pspdfkit.configuration.activity;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.annotation.StyleRes;

import com.pspdfkit.PspdfkitResourceIds;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.AnnotationTypes;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.FitMode;
import com.pspdfkit.configuration.page.LayoutMode;
import com.pspdfkit.configuration.page.PageTransition;
import com.pspdfkit.configuration.page.ScrollDirection;
import com.pspdfkit.configuration.search.SearchConfiguration;
import com.pspdfkit.configuration.settings.SettingsOption;
import com.pspdfkit.configuration.theming.ThemeMode;
import com.pspdfkit.framework.DeviceUtils;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Contains all the settings of the PDF activity.
 * <p>
 * Use the builder to create instances of this class.
 */
public abstract class PdfActivityConfiguration implements Parcelable {

    /**
     * No search.
     */
    public static final int SEARCH_NONE = -1;
    /**
     * Inline search.
     */
    public static final int SEARCH_INLINE = 1;
    /**
     * Modal search.
     */
    public static final int SEARCH_MODAL = 2;

    /**
     * Source-retained IntDef, so only compile-time lint checks it. At runtime any int passes
     * through setSearchType and getSearchType unchanged.
     */
    @Documented
    @IntDef({SEARCH_NONE, SEARCH_INLINE, SEARCH_MODAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchType {}

    /**
     * Each getter below has a matching builder field or an inner builder setting, and the copying
     * Builder constructor reads all of them back.
     */
    @NonNull
    public abstract PdfConfiguration getConfiguration();
    @Nullable
    public abstract String getActivityTitle();
    @LayoutRes
    public abstract int getLayout();
    @StyleRes
     public abstract int getTheme();
    @StyleRes
    public abstract int getDarkTheme();
    public abstract boolean isImmersiveMode();
    public abstract boolean isShowPageNumberOverlay();
    public abstract boolean isShowPageLabels();
    public abstract boolean isShowDocumentTitleOverlayEnabled();
    public abstract boolean isShowNavigationButtonsEnabled();
    @NonNull
    public abstract ThumbnailBarMode getThumbnailBarMode();
    public abstract boolean isThumbnailGridEnabled();
    public abstract boolean isDocumentEditorEnabled();
    public abstract boolean isSearchEnabled();
    public abstract boolean isSettingsItemEnabled();
    public abstract EnumSet<SettingsOption> getSettingsMenuItemShown();
    /**
     * The search type is expected to be one of the SEARCH_ constants above, as marked by the
     * SearchType annotation.
     */
    public abstract @PdfActivityConfiguration.SearchType int getSearchType();
    public abstract boolean isPrintingEnabled();
    @NonNull
    public abstract HudViewMode getHudViewMode();
    public abstract boolean isHideUserInterfaceWhenCreatingAnnotations();
    public abstract boolean isAnnotationListEnabled();
    public abstract EnumSet<AnnotationType> getListedAnnotationTypes();
    public abstract boolean isOutlineEnabled();
    public abstract boolean isBookmarkListEnabled();
    public abstract boolean isBookmarkEditingEnabled();
    public abstract boolean isShareEnabled();
    /**
     * Non-negative by annotation only; implementations return whatever page the builder was given.
     */
    @IntRange(from = 0)
    public abstract int getPage();
    @Nullable
    public abstract SearchConfiguration getSearchConfiguration();

    /**
     * Mutable builder. Every setter returns this for chaining, and a show/hide or enable/disable
     * pair writes the same flag, so the last call before build() wins.
     */
    public static class Builder {
        /**
         * Receives every page-level setter. setConfiguration replaces it with a new builder, which
         * drops any page-level values forwarded before that call.
         */
        @NonNull
        private PdfConfiguration.Builder pdfConfigurationBuilder;

        @Nullable private String activityTitle;
        /**
         * Default layout resource; setLayout replaces it.
         */
        @LayoutRes private int layout = PspdfkitResourceIds.LayoutResources.pspdf__pdf_activity;
        private boolean immersiveMode = false;
        private boolean showPageNumberOverlay = true;
        private boolean showPageLabels = true;
        private boolean showDocumentTitleOverlay = true;
        private boolean showNavigationButtons = true;
        @NonNull private ThumbnailBarMode thumbnailBarMode = ThumbnailBarMode.THUMBNAIL_BAR_MODE_DEFAULT;
        private boolean thumbnailGridEnabled = true;
        private boolean documentEditorEnabled = true;
        private boolean shareEnabled = true;
        private boolean searchEnabled = true;
        /**
         * No initializer; the Context constructor picks it from screen size, and the copying
         * constructor copies it from the source.
         */
        private int searchType;
        /**
         * Defaults to printing on only for API level 19 and above. For example, SDK_INT 18 gives
         * false and 19 gives true.
         */
        private boolean printingEnabled = Build.VERSION.SDK_INT >= 19;
        @NonNull private HudViewMode hudViewMode = HudViewMode.HUD_VIEW_MODE_AUTOMATIC;
        private boolean annotationListEnabled = true;
        /**
         * Starts as the shared AnnotationTypes.editableTypes set itself, held by reference without
         * a copy.
         */
        private EnumSet<AnnotationType> listedAnnotationTypes = AnnotationTypes.editableTypes;
        private boolean outlineEnabled = true;
        private int page = 0;
        private boolean bookmarkListEnabled = true;
        private boolean bookmarkEditingEnabled = true;
        private boolean hideUserInterfaceWhenCreatingAnnotations = true;
        /**
         * -1 marks that no custom style was chosen. The copying constructor that takes only a
         * light theme also sets the dark theme to -1.
         */
        @StyleRes private int theme = -1;
        @StyleRes private int darkTheme = -1;
        private boolean settingsItemEnabled = true;
        /**
         * All options are shown by default, which agrees with settingsItemEnabled starting as
         * true.
         */
        private EnumSet<SettingsOption> settingsMenuItemShown = EnumSet.allOf(SettingsOption.class);
        @Nullable private SearchConfiguration searchConfiguration;

        /**
         * The context is used only for the screen-size check. For example, a screen of at least
         * 540 dp yields SEARCH_MODAL (2), and a smaller one yields SEARCH_INLINE (1). Every other
         * value comes from the field initializers.
         */
        public Builder(@NonNull Context context) {
            this.pdfConfigurationBuilder = new PdfConfiguration.Builder();
            // Larger screens get the modal search, smaller ones the inline search.
            searchType = DeviceUtils.isScreenAtLeastDp(context, 540) ? SEARCH_MODAL : SEARCH_INLINE;
        }

        /**
         * Keeps both the light and the dark style of the source.
         */
        public Builder(@NonNull PdfActivityConfiguration configuration) {
            this(configuration, configuration.getTheme(), configuration.getDarkTheme());
        }

        /**
         * The dark theme is reset to -1 rather than copied. For example, a source with a dark
         * style set produces a builder without one.
         */
        public Builder(@NonNull PdfActivityConfiguration configuration, @StyleRes int theme) {
            this(configuration, theme, -1);
        }

        /**
         * The inner builder is seeded from the source's page configuration, so page-level settings
         * carry over. Both styles come from the arguments, not from the source.
         */
        public Builder(@NonNull PdfActivityConfiguration configuration, @StyleRes int theme, @StyleRes int darkTheme) {
            this.pdfConfigurationBuilder = new PdfConfiguration.Builder(configuration.getConfiguration());
            this.activityTitle = configuration.getActivityTitle();
            this.layout = configuration.getLayout();
            this.immersiveMode = configuration.isImmersiveMode();
            this.showPageNumberOverlay = configuration.isShowPageNumberOverlay();
            this.showPageLabels = configuration.isShowPageLabels();
            this.showDocumentTitleOverlay = configuration.isShowDocumentTitleOverlayEnabled();
            this.showNavigationButtons = configuration.isShowNavigationButtonsEnabled();
            this.thumbnailBarMode = configuration.getThumbnailBarMode();
            this.thumbnailGridEnabled = configuration.isThumbnailGridEnabled();
            this.documentEditorEnabled = configuration.isDocumentEditorEnabled();
            this.searchEnabled = configuration.isSearchEnabled();
            this.searchType = configuration.getSearchType();
            this.shareEnabled = configuration.isShareEnabled();
            this.printingEnabled = configuration.isPrintingEnabled();
            this.hudViewMode = configuration.getHudViewMode();
            this.annotationListEnabled = configuration.isAnnotationListEnabled();
            // The EnumSets are taken by reference, so this builder and the source configuration
            // hold the same set objects.
            this.listedAnnotationTypes = configuration.getListedAnnotationTypes();
            this.outlineEnabled = configuration.isOutlineEnabled();
            this.page = configuration.getPage();
            this.bookmarkListEnabled = configuration.isBookmarkListEnabled();
            this.bookmarkEditingEnabled = configuration.isBookmarkEditingEnabled();
            this.hideUserInterfaceWhenCreatingAnnotations = configuration.isHideUserInterfaceWhenCreatingAnnotations();
            this.settingsItemEnabled = configuration.isSettingsItemEnabled();
            this.settingsMenuItemShown = configuration.getSettingsMenuItemShown();
            this.theme = theme;
            this.darkTheme = darkTheme;
            // A null search configuration in the source stays null here.
            this.searchConfiguration = configuration.getSearchConfiguration();
        }

        /**
         * Sets a new configuration.
         */
        public Builder setConfiguration(@NonNull PdfConfiguration configuration) {
            // The explicit check is needed because @NonNull is only a hint. A new inner builder
            // replaces the old one, so call this first. For example, setMaxZoom(5f) followed by
            // setConfiguration(c) ends with c's maximum zoom.
            if (configuration != null) {
                pdfConfigurationBuilder = new PdfConfiguration.Builder(configuration);
            } else {
                throw new NullPointerException("Expecting non-null configuration");
            }
            return this;
        }

        /**
         * Sets the activity title explicitly.
         */
        @NonNull
        public Builder setActivityTitle(@Nullable final String activityTitle) {
            this.activityTitle = activityTitle;
            return this;
        }

        /**
         * Sets the layout to use to show the PDF document.
         * By default this is {@link PspdfkitResourceIds.LayoutResources#pspdf__pdf_activity}.
         */
        @NonNull
        public Builder setLayout(@LayoutRes final int layout) {
            this.layout = layout;
            return this;
        }

        /**
         * Use a custom style in light mode.
         */
        @NonNull
        public Builder setTheme(@StyleRes final int theme) {
            this.theme = theme;
            return this;
        }

        /**
         * Use a custom style in dark mode.
         */
        @NonNull
        public Builder setDarkTheme(@StyleRes final int darkTheme) {
            this.darkTheme = darkTheme;
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setScrollDirection(ScrollDirection)
         */
        @NonNull
        public Builder setScrollDirection(@NonNull ScrollDirection scrollDirection){
            // Forwarded to the inner builder; it takes effect only when build() builds the page
            // configuration.
            this.pdfConfigurationBuilder.setScrollDirection(scrollDirection);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setScrollMode(PageTransition)
         */
        @NonNull
        public Builder setPageScrollOptions(@NonNull PageTransition pageTransition){
            this.pdfConfigurationBuilder.setScrollMode(pageTransition);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setPageLayoutMode(LayoutMode)
         */
        @NonNull
        public Builder setPageZoomOptions(@NonNull LayoutMode layoutMode){
            this.pdfConfigurationBuilder.setPageLayoutMode(layoutMode);
            return this;
        }

        /**
         * Sets the theme mode.
         * <p>
         * Switching to {@link ThemeMode#NIGHT} enables annotation rendering, switching to
         * {@link ThemeMode#DEFAULT} disables it.
         *
         * @see #setDarkTheme(int)
         */
        @NonNull
        public Builder setThemeMode(@NonNull ThemeMode theme) {
            // The theme mode is stored first and annotation rendering is adjusted after it. Any
            // mode other than DEFAULT or NIGHT leaves rendering as it was, and a later direct
            // change to annotation rendering overrides this one.
            this.pdfConfigurationBuilder.setThemeMode(theme);
            if (theme == ThemeMode.DEFAULT) {
                this.pdfConfigurationBuilder.setAnnotationRenderingEnabled(false);
            } else if (theme == ThemeMode.NIGHT) {
                this.pdfConfigurationBuilder.setAnnotationRenderingEnabled(true);
            }
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setRotationEnabled(boolean)
         */
        public Builder setPageShadowsEnabled(boolean enabled) {
            this.pdfConfigurationBuilder.setRotationEnabled(enabled);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setDoublePageMode(boolean)
         */
        public Builder setPageCurlEnabled(boolean enabled) {
            this.pdfConfigurationBuilder.setDoublePageMode(enabled);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setFitMode(FitMode mode)
         */
        @NonNull
        public Builder setPageAnimationOptions(@NonNull FitMode mode) {
            this.pdfConfigurationBuilder.setFitMode(mode);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setScrollbarsEnabled(boolean)
         */
        @NonNull
        public Builder setTextSelectionEnabled(boolean enabled) {
            this.pdfConfigurationBuilder.setScrollbarsEnabled(enabled);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setAnnotationRenderingEnabled(boolean)
         */
        @NonNull
        public Builder setPageBorderEnabled(boolean enabled) {
            this.pdfConfigurationBuilder.setAnnotationRenderingEnabled(enabled);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setFormHighlightingEnabled(boolean)
         */
        @NonNull
        public Builder setZoomEnabled(boolean enabled) {
            this.pdfConfigurationBuilder.setFormHighlightingEnabled(enabled);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setAutoSaveEnabled(boolean)
         */
        @NonNull
        public Builder setAnnotationEditingEnabled(boolean enabled) {
            this.pdfConfigurationBuilder.setAutoSaveEnabled(enabled);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setHighlightEnabled(boolean)
         */
        @NonNull
        public Builder setHighlightEnabled(boolean enabled) {
            this.pdfConfigurationBuilder.setFormHighlightingEnabled(enabled);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setCommentsEnabled(boolean)
         */
        @NonNull
        public Builder setPageNumberVisible(boolean pageNumberVisible) {
            this.pdfConfigurationBuilder.setCommentsEnabled(pageNumberVisible);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setPageSpacing(int)
         */
        @NonNull
        public Builder setPageMode(int pageMode) {
            this.pdfConfigurationBuilder.setPageSpacing(pageMode);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setBackgroundColor(int)
         */
        @NonNull
        public Builder setBackgroundColor(@ColorInt int color) {
            // Forwards the colour unchanged; it is applied when build() runs.
            this.pdfConfigurationBuilder.setBackgroundColor(color);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setMemoryCacheSize(int)
         */
        @NonNull
        public Builder setPageSpacing(int pageSpacing) {
            this.pdfConfigurationBuilder.setMemoryCacheSize(pageSpacing);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setPrefetchCount(int)
         */
        @NonNull
        public Builder setPageMargin(int pageMargin) {
            this.pdfConfigurationBuilder.setPrefetchCount(pageMargin);
            return this;
        }

        /**
         * Enable or disable immersive mode.
         * <p>
         * DEFAULT: false
         */
        @NonNull
        public Builder setImmersiveMode(boolean enabled) {
            // Stored as given; the default comes from the field initializer, false.
            this.immersiveMode = enabled;
            return this;
        }

        /**
         * Hides the page number overlay.
         */
        @NonNull
        public Builder hidePageNumberOverlay() {
            this.showPageNumberOverlay = false;
            return this;
        }

        /**
         * Shows the page number overlay.
         */
        @NonNull
        public Builder showPageNumberOverlay() {
            this.showPageNumberOverlay = true;
            return this;
        }

        /**
         * Hides page labels.
         */
        public Builder hidePageLabels() {
            this.showPageLabels = false;
            return this;
        }

        /**
         * Shows page labels.
         */
        public Builder showPageLabels() {
            this.showPageLabels = true;
            return this;
        }

        /**
         * Hides the document title overlay.
         */
        @NonNull
        public Builder hideDocumentTitleOverlay() {
            this.showDocumentTitleOverlay = false;
            return this;
        }

        /**
         * Shows the document title overlay.
         */
        @NonNull
        public Builder showDocumentTitleOverlay() {
            this.showDocumentTitleOverlay = true;
            return this;
        }

        /**
         * Hides the navigation buttons.
         */
        @NonNull
        public Builder hideNavigationButtons() {
            showNavigationButtons = false;
            return this;
        }

        /**
         * Shows the navigation buttons.
         */
        @NonNull
        public Builder showNavigationButtons() {
            showNavigationButtons = true;
            return this;
        }

        /**
         * Hides the settings menu item.
         */
        @NonNull
        public Builder hideSettingsItem() {
            // Leaves the options set untouched, so a later setSettingsMenuItemShown with a
            // non-empty set turns the item back on.
            settingsItemEnabled = false;
            return this;
        }

        /**
         * Shows the settings menu item, unless no settings options are to be shown.
         */
        @NonNull
        public Builder showSettingsItem() {
            // Keeps the item off when there is nothing to show. For example, after
            // setSettingsMenuItemShown(EnumSet.noneOf(SettingsOption.class)), calling
            // showSettingsItem() leaves the flag false.
            if (!settingsMenuItemShown.isEmpty()) {
                settingsItemEnabled = true;
            }
            return this;
        }

        /**
         * Enables the grid view with thumbnails.
         * default value is enabled
         */
        @NonNull
        public Builder showThumbnailGrid() {
            thumbnailGridEnabled = true;
            return this;
        }

        /**
         * Disables the grid view with thumbnails.
         * default value is enabled
         */
        @NonNull
        public Builder hideThumbnailGrid() {
            thumbnailGridEnabled = false;
            return this;
        }

        /**
         * Disables the document editor.
         *
         * default is value is enabled
         */
        @NonNull
        public Builder hideDocumentEditor() {
            documentEditorEnabled = false;
            return this;
        }

        /**
         * Enables the document editor.
         *
         * default is value is enabled
         */
        @NonNull
        public Builder showDocumentEditor() {
            documentEditorEnabled = true;
            return this;
        }

        /**
         * Enables the search functionality.
         */
        @NonNull
        public Builder enableSearch() {
            searchEnabled = true;
            return this;
        }

        /**
         * Disables the search functionality.
         */
        @NonNull
        public Builder disableSearch() {
            searchEnabled = false;
            return this;
        }

        /**
         * Enables printing support.
         * <p>
         * Please note that by default, this option is disabled below API level 19.
         */
        @NonNull
        public Builder enablePrinting() {
            // No version check happens here, so this turns printing on even below API level 19.
            this.printingEnabled = true;
            return this;
        }

        /**
         * Disables printing support.
         * <p>
         * Please note that by default, this option is disabled below API level 19.
         */
        @NonNull
        public Builder disablePrinting() {
            // Overrides the version-based default in either direction.
            this.printingEnabled = false;
            return this;
        }

        /**
         * Enables the annotation list.
         */
        @NonNull
        public Builder enableAnnotationList() {
            annotationListEnabled = true;
            return this;
        }

        /**
         * Disables the annotation list.
         */
        @NonNull
        public Builder disableAnnotationList() {
            annotationListEnabled = false;
            return this;
        }

        /**
         * Enables the bookmark list.
         */
        public Builder enableBookmarkList() {
            bookmarkListEnabled = true;
            return this;
        }

        /**
         * Disables the bookmark list.
         */
        public Builder disableBookmarkList() {
            bookmarkListEnabled = false;
            return this;
        }

        /**
         * Enables the bookmark editing.
         */
        public Builder enableBookmarkEditing() {
            bookmarkEditingEnabled = true;
            return this;
        }

        /**
         * Disables the bookmark editing.
         */
        public Builder disableBookmarkEditing() {
            bookmarkEditingEnabled = false;
            return this;
        }

        /**
         * Enables the outline.
         * By default it is enabled
         */
        @NonNull
        public Builder enableOutline() {
            outlineEnabled = true;
            return this;
        }

        /**
         * Disables the outline.
         * By default it is enabled
         */
        @NonNull
        public Builder disableOutline() {
            outlineEnabled = false;
            return this;
        }

        /**
         * Enables the "Share" button.
         * <p>
         * Please note that by default, this option is enabled.
         */
        @NonNull
        public Builder enableShare() {
            // Order matters with disableAnnotationEditing, because both write the inner
            // annotation-editing flag. enableShare() followed by disableAnnotationEditing() leaves
            // editing off, while the reverse order leaves it on.
            shareEnabled = true;

            // Annotation editing is switched together with sharing.
            pdfConfigurationBuilder.setAnnotationEditingEnabled(true);

            return this;
        }

        /**
         * Disables the "Share" button.
         * <p>
         * Please note that by default, this option is enabled.
         */
        @NonNull
        public Builder disableShare() {
            // Also clears annotation editing in the inner builder, so a later enableShare() turns
            // editing back on as well.
            shareEnabled = false;

            // Annotation editing is switched together with sharing.
            pdfConfigurationBuilder.setAnnotationEditingEnabled(false);

            return this;
        }

        /**
         * @see PdfConfiguration.Builder#enableMultiSelection()
         */
        @NonNull
        public Builder enableDocumentDefaults() {
            pdfConfigurationBuilder.enableMultiSelection();
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#disableMultiSelection()
         */
        @NonNull
        public Builder disableDocumentDefaults() {
            pdfConfigurationBuilder.disableMultiSelection();
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#disableAnnotationList()
         */
        @NonNull
        public Builder enableAnnotationDefaults() {
            pdfConfigurationBuilder.disableAnnotationList();
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#enableAnnotationList()
         */
        @NonNull
        public Builder disableAnnotationDefaults() {
            pdfConfigurationBuilder.enableAnnotationList();
            return this;
        }

        /**
         * Sets the enabled annotation types.
         *
         * @see PdfConfiguration.Builder#setEnabledAnnotationTypes(List)
         */
        @NonNull
        public Builder setAnnotationTypes(@Nullable List<AnnotationType> annotationTypes) {
            // A null list is forwarded unchanged. An argument whose static type is ArrayList binds
            // to the more specific overload below instead of this one.
            pdfConfigurationBuilder.setEnabledAnnotationTypes(annotationTypes);
            return this;
        }

        /**
         * Sets the special mode controllers.
         *
         * @see PdfConfiguration.Builder#setSpecialModeControllers(List)
         */
        @NonNull
        public Builder setSpecialModeControllers(@Nullable List<AnnotationTool> specialModeControllers) {
            // A null list is forwarded as is; any handling of null belongs to the inner builder.
            pdfConfigurationBuilder.setSpecialModeControllers(specialModeControllers);
            return this;
        }

        /**
         * Sets the options shown in the settings menu.
         *
         * By default all options are shown. An empty set hides the settings menu item, any other set shows it.
         * @param settingsMenuItemShown valid {@link SettingsOption}'s
         */
        @NonNull
        public Builder setSettingsMenuItemShown(EnumSet<SettingsOption> settingsMenuItemShown) {
            // The set is stored before isEmpty runs, so a null argument is kept and then throws
            // NullPointerException at the check.
            this.settingsMenuItemShown = settingsMenuItemShown;

            // The if/else amounts to settingsItemEnabled = !isEmpty(). For example, an empty set
            // gives false and a set with one option gives true, overriding any earlier
            // hideSettingsItem or showSettingsItem call.
            if(settingsMenuItemShown.isEmpty()) {
                settingsItemEnabled = false;
            } else {
                settingsItemEnabled = true;
            }

            return this;
        }

        @NonNull
        public Builder setHudViewMode(@NonNull final HudViewMode hudViewMode) {
            // Stored without a null check, despite the annotation.
            this.hudViewMode = hudViewMode;
            return this;
        }

        @NonNull
        public Builder setThumbnailBarMode(@NonNull ThumbnailBarMode thumbnailBarMode) {
            // Stored without a null check, despite the annotation.
            this.thumbnailBarMode = thumbnailBarMode;
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setPageLabelsEnabled(boolean)
         */
        @NonNull
        public Builder setAutoRotateEnabled(boolean enabled) {
            this.pdfConfigurationBuilder.setPageLabelsEnabled(enabled);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setThumbnailBarEnabled(boolean)
         */
        public Builder setAutoSaveEnabled(boolean enabled) {
            this.pdfConfigurationBuilder.setThumbnailBarEnabled(enabled);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setCopyEnabled(boolean)
         */
        public Builder setFormHighlighting(boolean enabled) {
            this.pdfConfigurationBuilder.setCopyEnabled(enabled);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setPrintingEnabled(boolean)
         */
        public Builder setSignatureEnabled(boolean enabled) {
            this.pdfConfigurationBuilder.setPrintingEnabled(enabled);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setSharingEnabled(boolean)
         */
        public Builder setMultimediaEnabled(boolean enabled) {
            this.pdfConfigurationBuilder.setSharingEnabled(enabled);
            return this;
        }

        /**
         * Sets whether the user interface is hidden while creating annotations.
         */
        @NonNull
        public Builder setHideUserInterfaceWhenCreatingAnnotations(boolean hideUserInterfaceWhenCreatingAnnotations) {
            // Stored as given; the default is true.
            this.hideUserInterfaceWhenCreatingAnnotations = hideUserInterfaceWhenCreatingAnnotations;
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setFitWidthEnabled(boolean)
         */
        @NonNull
        public Builder setDocumentEditorEnabled(boolean documentEditorEnabled) {
            this.pdfConfigurationBuilder.setFitWidthEnabled(documentEditorEnabled);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setTextSelectionEnabled(boolean)
         */
        @NonNull
        public Builder setLinkAnnotationsEnabled(boolean linkAnnotationsEnabled) {
            pdfConfigurationBuilder.setTextSelectionEnabled(linkAnnotationsEnabled);
            return this;
        }

        /**
         * Sets the listed annotation types.
         */
        public Builder setListedAnnotationTypes(EnumSet<AnnotationType> listedAnnotationTypes) {
            // Held by reference without a null check, like the default editable types.
            this.listedAnnotationTypes = listedAnnotationTypes;
            return this;
        }

        /**
         * Sets the zoom stops.
         *
         * @param zoomStops The values to snap to.
         * @see PdfConfiguration.Builder#setZoomRange(List)
         */
        public Builder setZoomStops(@Size(min=2, multiple=2) List<Float> zoomStops) {
            // The @Size constraint (at least two values, even count) is a lint hint. The list is
            // forwarded without any check.
            pdfConfigurationBuilder.setZoomRange(zoomStops);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setThumbnailBarHeight(float)
         */
        public Builder setZoomFactor(@FloatRange(from = 0.0f) float zoomFactor) {
            pdfConfigurationBuilder.setThumbnailBarHeight(zoomFactor);
            return this;
        }

        /**
         * Sets the min zoom scale.
         *
         * @see PdfConfiguration.Builder#setMinZoom(float)
         */
        @NonNull
        public Builder setMinZoom(float minZoom) {
            // Forwarded with no range check on this side.
            pdfConfigurationBuilder.setMinZoom(minZoom);
            return this;
        }

        /**
         * Sets the maximum zoom scale.
         *
         * @param maxZoom the maximum zoom multiplier to apply.
         * @see PdfConfiguration.Builder#setMaxZoom(float)
         */
        public @NonNull
        Builder setMaxZoom(@FloatRange(from = 1.0f, to = 20.0f) float maxZoom) {
            // The 1 to 20 range is a lint hint only; the value is forwarded without clamping.
            pdfConfigurationBuilder.setMaxZoom(maxZoom);
            return this;
        }

        /**
         * Sets the type of search to use.
         *
         * @see PdfActivityConfiguration#SEARCH_NONE
         * @see PdfActivityConfiguration#SEARCH_INLINE
         * @see PdfActivityConfiguration#SEARCH_MODAL
         */
        @NonNull
        public Builder setSearchType(@SearchType int searchType) {
            // Stored unchecked; values outside the three constants reach the built configuration
            // unchanged.
            this.searchType = searchType;
            return this;
        }

        /**
         * Sets the initial page to display.
         * <p>
         * By default, the 0 page is set.
         */
        @NonNull
        public Builder setInitialPage(@IntRange(from = 0)int page) {
            // A negative page is stored as is, because @IntRange is checked only by lint.
            this.page = page;
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setBackgroundDrawable(Integer)
         */
        public Builder setBackgroundResource(@Nullable @DrawableRes Integer backgroundId) {
            // The boxed Integer lets null be passed and forwarded.
            pdfConfigurationBuilder.setBackgroundDrawable(backgroundId);
            return this;
        }

        /**
         * Null is allowed; the built configuration then returns null from getSearchConfiguration.
         */
        public Builder setSearchConfiguration(SearchConfiguration config) {
            this.searchConfiguration = config;
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setEnabledAnnotationTypesList(ArrayList)
         */
        @NonNull
        public Builder setAnnotationTypes(@NonNull ArrayList<AnnotationType> annotationTypes) {
            // Chosen over the List overload whenever the argument's static type is ArrayList.
            pdfConfigurationBuilder.setEnabledAnnotationTypesList(annotationTypes);
            return this;
        }

        /**
         * @see PdfConfiguration.Builder#setBookmarksEnabled(boolean)
         */
        @NonNull
        public Builder setLinkAnnotationsEnabledAndReset(boolean expecting) {
            pdfConfigurationBuilder.setBookmarksEnabled(expecting);
            return this;
        }

        /**
         * Disables annotation editing.
         *
         * @see PdfConfiguration.Builder#setAnnotationEditingEnabled(boolean)
         */
        @NonNull
        public Builder disableAnnotationEditing() {
            // Writes the same inner flag as enableShare and disableShare, so whichever of these is
            // called last decides annotation editing.
            pdfConfigurationBuilder.setAnnotationEditingEnabled(false);
            return this;
        }

        /**
         * Disables form editing. The built configuration reports it through
         * {@link PdfConfiguration#isFormEditingEnabled()}, the value that the multi-selection option of the
         * configuration builder fills.
         */
        @NonNull
        public Builder disableFormEditing() {
            pdfConfigurationBuilder.disableMultiSelection();
            return this;
        }

        /**
         * Sets when the tab bar of open documents is shown. This viewer shows one document at a time and has no tab
         * bar, so every mode leaves the configuration as it is.
         */
        @NonNull
        public Builder setTabBarHidingMode(@NonNull TabBarHidingMode tabBarHidingMode) {
            // The argument is not read or checked for null.
            return this;
        }

        /**
         * Enables or disables the redaction tools. This viewer has no redaction tools, so the configuration stays
         * as it is.
         */
        @NonNull
        public Builder setRedactionUiEnabled(boolean enabled) {
            return this;
        }

        /**
         * Disables the document info view. This viewer has no document info view, so the configuration stays as
         * it is.
         */
        @NonNull
        public Builder disableDocumentInfoView() {
            return this;
        }

        @NonNull
        public PdfActivityConfiguration build() {
            // Builds the inner page configuration at this point, so setters called after build()
            // affect only later builds. Arguments are passed by position in a fixed order, and
            // many neighbours are booleans, so a reordering still compiles while mixing up
            // settings.
            return new AutoValue_PdfActivityConfiguration(
                    pdfConfigurationBuilder.build(),
                    activityTitle,
                    layout,
                    theme,
                    darkTheme,
                    immersiveMode,
                    showPageNumberOverlay,
                    showPageLabels,
                    showDocumentTitleOverlay,
                    showNavigationButtons,
                    thumbnailBarMode,
                    thumbnailGridEnabled,
                    documentEditorEnabled,
                    searchEnabled,
                    settingsItemEnabled,
                    settingsMenuItemShown,
                    searchType,
                    printingEnabled,
                    hudViewMode,
                    hideUserInterfaceWhenCreatingAnnotations,
                    annotationListEnabled,
                    listedAnnotationTypes,
                    outlineEnabled,
                    bookmarkListEnabled,
                    bookmarkEditingEnabled,
                    shareEnabled,
                    page,
                    searchConfiguration);
        }

    }
}
