package com.pspdfkit.configuration.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.configuration.PSPDFKitConfiguration;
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
import com.pspdfkit.framework.utilities.LocaleUtils;
import com.pspdfkit.ui.PSPDFKitActivity;
import com.pspdfkit.ui.PSPDFKitAppCompatActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * UI configuration of {@link PSPDFKitActivity}.
 */
public abstract class PSPDFKitActivityConfiguration implements Parcelable {
    /** Used along with {@link Builder#setSearchType(int)} to get inline search. */
    public static final int SEARCH_INLINE = 1;

    /** Used along with {@link Builder#setSearchType(int)} to get modular search. */
    public static final int SEARCH_MODULAR = 2;

    /**
     * Available search types: {@link PSPDFKitActivityConfiguration#SEARCH_INLINE} or
     * {@link PSPDFKitActivityConfiguration#SEARCH_MODULAR}.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SEARCH_INLINE, SEARCH_MODULAR})
    public @interface SearchType {}

    /**
     * The basic PSPDFKit configuration parameters associated with this UI configuration.
     */
    public abstract @NonNull PSPDFKitConfiguration getConfiguration();

    /**
     * Passing a custom activity allows you to integrate your views to the PSPDFSDK UI.
     *
     * @see R.layout#pspdf__kit_activity Layout of the default PDF activity
     */
    public abstract @Nullable String getActivityClass();

    /**
     * Extras passed to the custom activity.
     */
    public abstract @Nullable Bundle getActivityExtras();

    /**
     * True if the activity runs in immersive mode.
     */
    public abstract boolean isImmersiveMode();

    /**
     * Custom title of the activity, or {@code null}.
     */
    public abstract @Nullable String getActivityTitle();

    /**
     * Gets layout resource id of given activity.
     */
    public abstract @LayoutRes int getLayout();

    /**
     * Set true to show the thumbnail bar at the bottom of the activity.
     */
    public abstract boolean isThumbnailBarEnabled();

    /**
     * Set true to show the thumbnail grid.
     */
    public abstract boolean isThumbnailGridEnabled();

    /**
     * Enables the search icon at the top of the activity.
     */
    public abstract boolean isSearchEnabled();

    /**
     * Configures the desired type of search. Can be either {@link PSPDFKitActivityConfiguration#SEARCH_INLINE}
     * or {@link PSPDFKitActivityConfiguration#SEARCH_MODULAR}.
     */
    @SearchType
    public abstract int getSearchType();

    /**
     * Enables a view that allows quick navigation between all outline entries.
     */
    public abstract boolean isOutlineEnabled();

    /**
     * Page to open if document doesn't contain an initial page view
     */
    public abstract int page();

    /**
     * True if the page number overlay is shown.
     */
    public abstract boolean isShowPageNumberOverlay();

    public abstract @Nullable ActionBarIconsThemeConfiguration getActionBarIconsThemeConfiguration();

    public abstract @Nullable InlineSearchThemeConfiguration getInlineSearchThemeConfiguration();

    public abstract @Nullable ModularSearchThemeConfiguration getModularSearchThemeConfiguration();

    public abstract @Nullable OutlineThemeConfiguration getOutlineThemeConfiguration();

    public abstract @Nullable ThumbnailBarThemeConfiguration getThumbnailBarThemeConfiguration();

    public abstract @Nullable ThumbnailGridThemeConfiguration getThumbnailGridThemeConfiguration();

    public abstract @Nullable DocumentThemeConfiguration getDocumentThemeConfiguration();

    public static class Builder {
        // General PDF Settings
        private final String documentSource;

        /**
         * These general settings are not stored on the activity configuration itself. build()
         * passes them to PSPDFKitConfiguration.Builder, and getConfiguration() exposes them from
         * there.
         */
        private PageScrollDirection scrollDirection = PageScrollDirection.HORIZONTAL;
        private PageScrollMode scrollMode = PageScrollMode.PER_PAGE;
        private PageFitMode fitMode = PageFitMode.FIT_TO_SCREEN;
        private int backgroundColor = Color.WHITE;
        private int memoryCacheSize;
        private int diskCacheSize;
        private boolean invertColors = false;
        private boolean toGrayscale = false;
        private boolean loggingEnabled = true;

        // Activity Settings
        private @Nullable String activityClass;
        /**
         * These extras are kept only when they come with a custom activity class. The one-argument
         * activity() stores null here.
         */
        private @Nullable Bundle activityExtras;
        private @Nullable String activityTitle;
        /**
         * Defaults to the built-in PDF activity layout. A custom layout set through layout(int) is
         * stored without any check.
         */
        private @LayoutRes int layout = R.layout.pspdf__kit_activity;
        private boolean immersiveMode = false;
        private boolean showPageNumberOverlay = true;
        private boolean thumbnailBarEnabled = true;
        private boolean thumbnailGridEnabled = true;
        private boolean searchEnabled = true;
        /**
         * Assigned in the constructor from the locale, so it has no initializer here.
         */
        private int searchType;
        private boolean outlineEnabled = true;
        /**
         * Passed to build() as given, with no range check against the document's page count.
         */
        private int page = 0;

        // Theme Settings
        private @Nullable ActionBarIconsThemeConfiguration actionBarIconsThemeConfiguration;
        private @Nullable InlineSearchThemeConfiguration inlineSearchThemeConfiguration;
        private @Nullable ModularSearchThemeConfiguration modularSearchThemeConfiguration;
        private @Nullable OutlineThemeConfiguration outlineThemeConfiguration;
        private @Nullable ThumbnailBarThemeConfiguration thumbnailBarThemeConfiguration;
        private @Nullable ThumbnailGridThemeConfiguration thumbnailGridThemeConfiguration;
        private @Nullable DocumentThemeConfiguration documentThemeConfiguration;

        // Annotation render configuration
        private @Nullable AnnotationRenderConfiguration annotationRenderConfiguration;

        /**
         * The context is used only to choose the default search type. The activity settings start
         * at the field initializers below; the cache sizes and the search type are set here.
         */
        public Builder(@NonNull Context context, @NonNull String documentSource) {
            // The long heap limit is cast to int before dividing by four. A 256 MB heap (268435456
            // bytes) gives 67108864 bytes, which is 64 MB. memoryCacheSize(int) replaces this
            // value.
            memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 4; // a quarter of the maximum heap size by default
            // 100 * 1024 * 1024 = 104857600 bytes. diskCacheSize(int) replaces this value.
            diskCacheSize = 100 * 1024 * 1024; // 100 MB
            this.documentSource = documentSource;
            // Right-to-left locales start with modular search and all others with inline search. A
            // later setSearchType call overrides this, whatever the locale.
            searchType = LocaleUtils.isRtl(context) ? SEARCH_MODULAR : SEARCH_INLINE;
        }

        /**
         * Passing a custom activity allows you to integrate your views to the PSPDFSDK UI.
         *
         * @param activity The custom activity extending {@link PSPDFKitActivity}.
         * @see R.layout#pspdf__kit_activity Layout of the default PDF activity
         */
        public @NonNull Builder activity(@NonNull Class<? extends Activity> activity) {
            // Calling this clears any extras stored by an earlier two-argument call, because it
            // passes null.
            return activity(activity, null);
        }

        /**
         * Passing a custom activity allows you to integrate your views to the PSPDFSDK UI.
         *
         * @param activity The custom activity extending {@link PSPDFKitActivity}.
         * @param extras An optional bundle with extras for the given activity.
         * @see R.layout#pspdf__kit_activity Layout of the default PDF activity
         */
        public @NonNull Builder activity(@NonNull Class<? extends Activity> activity,
                                         @Nullable Bundle extras) {
            // The class must be a subclass of one of the two PSPDFKit activity types. Any other
            // Activity fails here, before any state changes, so a rejected call leaves the earlier
            // class and extras in place.
            if (!PSPDFKitActivity.class.isAssignableFrom(activity) && !PSPDFKitAppCompatActivity.class.isAssignableFrom(activity)) {
                throw new IllegalArgumentException("Passed activity class must extend either PSPDFKitActivity or PSPDFKitAppCompatActivity!");
            }
            // Only the class name is stored, so the configuration can be parcelled as a plain
            // string.
            this.activityClass = activity.getName();
            // The bundle reference is stored as passed, and a null value replaces earlier extras.
            this.activityExtras = extras;
            return this;
        }

        /**
         * You can set a custom title for the activity.
         *
         * @param title The new activity title.
         */
        public @NonNull Builder title(@Nullable String title) {
            this.activityTitle = title;
            return this;
        }

        /**
         * Enables immersive mode.
         */
        public @NonNull Builder useImmersiveMode() {
            immersiveMode = true;
            return this;
        }

        /**
         * Hides the page number overlay.
         */
        public @NonNull Builder hidePageNumberOverlay() {
            showPageNumberOverlay = false;
            return this;
        }

        /**
         * Shows the page number overlay.
         */
        public @NonNull Builder showPageNumberOverlay() {
            showPageNumberOverlay = true;
            return this;
        }

        /** Shows the thumbnail bar. */
        public @NonNull Builder showThumbnailBar() {
            thumbnailBarEnabled = true;
            return this;
        }

        /** Hides the thumbnail bar. */
        public @NonNull Builder hideThumbnailBar() {
            thumbnailBarEnabled = false;
            return this;
        }

        /** Shows the thumbnail grid. */
        public @NonNull Builder showThumbnailGrid() {
            thumbnailGridEnabled = true;
            return this;
        }

        /** Hides the thumbnail grid. */
        public @NonNull Builder hideThumbnailGrid() {
            thumbnailGridEnabled = false;
            return this;
        }

        /** Shows the search function */
        public @NonNull Builder enableSearch() {
            searchEnabled = true;
            return this;
        }

        /** Hides the search function */
        public @NonNull Builder disableSearch() {
            searchEnabled = false;
            return this;
        }

        /** Shows the outline view. */
        public @NonNull Builder enableOutline() {
            outlineEnabled = true;
            return this;
        }

        /** Hides the outline view. */
        public @NonNull Builder disableOutline() {
            outlineEnabled = false;
            return this;
        }

        /**
         * Sets the type of search user interface you are going to use.
         *
         * @param type Either {@link PSPDFKitActivityConfiguration#SEARCH_INLINE} or {@link PSPDFKitActivityConfiguration#SEARCH_MODULAR}.
         */
        public @NonNull Builder setSearchType(@SearchType int type) {
            // The @SearchType annotation is checked only by lint. At run time any int is stored
            // and passed on to build().
            this.searchType = type;
            return this;
        }

        /**
         * Page to open if document doesn't contain an initial page view.
         *
         * @param page Page to open if document doesn't contain an initial view.
         */
        public @NonNull Builder page(int page) {
            // Stored without validation. Negative or out-of-range values reach the activity
            // unchanged.
            this.page = page;
            return this;
        }

        /**
         * Sets the presentation layout for {@link com.pspdfkit.ui.PSPDFKitActivity}
         * With this method you can set a custom layout for the activity based on your requirements.
         *
         * @param layout A resource ID of the layout.
         */
        public @NonNull Builder layout(@LayoutRes int layout) {
            this.layout = layout;
            return this;
        }

        /**
         * Sets the page scroll direction.
         */
        public @NonNull Builder scrollDirection(@NonNull PageScrollDirection direction) {
            this.scrollDirection = direction;
            return this;
        }

        /**
         * Sets the page scroll mode.
         */
        public @NonNull Builder scrollMode(@NonNull PageScrollMode mode) {
            this.scrollMode = mode;
            return this;
        }

        /**
         * Sets the page fit mode.
         */
        public @NonNull Builder fitMode(@NonNull PageFitMode fitMode) {
            this.fitMode = fitMode;
            return this;
        }

        /** Inverts colors. */
        public @NonNull Builder invertColors(boolean invertColors) {
            this.invertColors = invertColors;
            return this;
        }

        /** Converts colors to grayscale. */
        public @NonNull Builder toGrayscale(boolean toGrayscale) {
            this.toGrayscale = toGrayscale;
            return this;
        }

        /**
         * Enables or disables logging.
         */
        public @NonNull Builder loggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;
        }

        /** Sets the background color. */
        public @NonNull Builder backgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Set the caching parameters limits.
         *
         * @param memoryCacheSize The memory cache size in bytes.
         */
        public @NonNull Builder memoryCacheSize(int memoryCacheSize) {
            // Replaces the heap-based default from the constructor. The value is in bytes and is
            // not checked for zero or negative values.
            this.memoryCacheSize = memoryCacheSize;
            return this;
        }

        /**
         * Set the caching parameters limits.
         *
         * @param diskCacheSize The disk cache size in bytes.
         */
        public @NonNull Builder diskCacheSize(int diskCacheSize) {
            // Replaces the 100 MB default. The value is in bytes, and an int caps it at about 2
            // GB.
            this.diskCacheSize = diskCacheSize;
            return this;
        }

        /** Sets the action bar icons theme configuration. */
        public @NonNull Builder actionBarIconsThemeConfiguration(@NonNull ActionBarIconsThemeConfiguration actionBarIconsThemeConfiguration) {
            // Each theme setter accepts a non-null value, overwrites any earlier one, and does not
            // check it against the enabled features.
            this.actionBarIconsThemeConfiguration = actionBarIconsThemeConfiguration;
            return this;
        }


        /**
         * Sets the inline search theme configuration.
         *
         * @see #setSearchType(int)
         */
        public @NonNull Builder inlineSearchThemeConfiguration(@NonNull InlineSearchThemeConfiguration inlineSearchThemeConfiguration) {
            // This theme is stored even when the search type is modular. It is passed to build()
            // either way.
            this.inlineSearchThemeConfiguration = inlineSearchThemeConfiguration;
            return this;
        }

        /**
         * Sets the modular search theme configuration.
         *
         * @see #setSearchType(int)
         */
        public @NonNull Builder modularSearchThemeConfiguration(@NonNull ModularSearchThemeConfiguration modularSearchThemeConfiguration) {
            this.modularSearchThemeConfiguration = modularSearchThemeConfiguration;
            return this;
        }

        /** Sets the outline theme configuration. */
        public @NonNull Builder outlineThemeConfiguration(@NonNull OutlineThemeConfiguration outlineThemeConfiguration) {
            this.outlineThemeConfiguration = outlineThemeConfiguration;
            return this;
        }

        /** Sets the thumbnail bar theme configuration. */
        public @NonNull Builder thumbnailBarThemeConfiguration(@NonNull ThumbnailBarThemeConfiguration thumbnailBarThemeConfiguration) {
            this.thumbnailBarThemeConfiguration = thumbnailBarThemeConfiguration;
            return this;
        }

        /** Sets the thumbnail grid theme configuration. */
        public @NonNull Builder thumbnailGridThemeConfiguration(@NonNull ThumbnailGridThemeConfiguration thumbnailGridThemeConfiguration) {
            this.thumbnailGridThemeConfiguration = thumbnailGridThemeConfiguration;
            return this;
        }

        /** Sets the document theme configuration. */
        public @NonNull Builder documentThemeConfiguration(@NonNull DocumentThemeConfiguration documentThemeConfiguration) {
            this.documentThemeConfiguration = documentThemeConfiguration;
            return this;
        }

        /**
         * Sets the way annotations are drawn to the screen.
         */
        public @NonNull Builder annotationRenderConfiguration(
                @NonNull AnnotationRenderConfiguration annotationRenderConfiguration) {
            // Stored here and applied only when build() creates the PSPDFKitConfiguration.
            this.annotationRenderConfiguration = annotationRenderConfiguration;
            return this;
        }

        /**
         * Builds the activity configuration from all the set properties.
         */
        public PSPDFKitActivityConfiguration build() {
            // Each call creates a new PSPDFKitConfiguration from the current builder state. The
            // builder can be changed and built again without affecting configurations already
            // built.
            final PSPDFKitConfiguration configuration = new PSPDFKitConfiguration.Builder(documentSource)
                .scrollMode(scrollMode)
                .scrollDirection(scrollDirection)
                .fitMode(fitMode)
                .backgroundColor(backgroundColor)
                .memoryCacheSize(memoryCacheSize)
                .diskCacheSize(diskCacheSize)
                .invertColors(invertColors)
                .toGrayscale(toGrayscale)
                .annotationRenderConfiguration(annotationRenderConfiguration)
                .loggingEnabled(loggingEnabled)
                .build();

            // The arguments are positional and must follow the order of the constructor's
            // parameters. Two adjacent booleans or ints that are swapped still compile.
            return new AutoParcel_PSPDFKitActivityConfiguration(configuration,
                activityClass,
                activityExtras,
                activityTitle,
                layout,
                immersiveMode,
                showPageNumberOverlay,
                thumbnailBarEnabled,
                thumbnailGridEnabled,
                searchEnabled,
                searchType,
                outlineEnabled,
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
}
