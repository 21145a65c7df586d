package com.pspdfkit.configuration;

import android.graphics.Color;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;

/**
 * Configuration used to specify the basic settings of the PDF view.
 */
public abstract class PSPDFKitConfiguration implements Parcelable {

    /**
     * @return the licenseKey
     */
    public abstract String getLicenseKey();

    /**
     * @return the direction in which pages are scrolled
     */
    public abstract PageScrollDirection getScrollDirection();

    /**
     * @return the page scroll mode
     */
    public abstract PageScrollMode getScrollMode();

    /**
     * @return the page fit mode
     */
    public abstract PageFitMode getFitMode();

    /**
     * @return the background color
     */
    public abstract int getBackgroundColor();

    /**
     * @return the size of the memory cache for rendered pages in bytes
     */
    public abstract int getMemoryCacheSize();

    /**
     * @return the size of the disk cache for rendered pages in bytes
     */
    public abstract int getDiskCacheSize();

    /**
     * Invert document color.
     *
     * @return true if the document colors are inverted
     */
    public abstract boolean isInvertColors();

    /**
     * Render the document in grayscale.
     *
     * @return true if the document is rendered in grayscale
     */
    public abstract boolean isToGrayscale();

    /**
     * @return the custom rendering parameters for annotations
     */
    @Nullable
    public abstract AnnotationRenderConfiguration getAnnotationRenderConfiguration();

    /**
     * @return true if logger is activated
     */
    public abstract boolean isLoggingEnabled();

    /**
     * Collects settings with defaults and creates an immutable configuration. Only the license key
     * is required, and build rejects it if it is null.
     */
    public static class Builder {
        private final String licenseKey;

        // Default scroll direction
        private PageScrollDirection scrollDirection = PageScrollDirection.HORIZONTAL;

        // Default scroll mode
        private PageScrollMode scrollMode = PageScrollMode.PER_PAGE;

        // Default fit mode
        private PageFitMode fitMode = PageFitMode.FIT_TO_SCREEN;

        // Default background color
        private int backgroundColor = Color.WHITE;

        // Default memory cache size is a quarter of the maximum heap.
        private int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 4;
        // Default disk cache size is 100 MB.
        private int diskCacheSize = 100 * 1024 * 1024;

        /**
         * Document colors are rendered unchanged by default.
         */
        private boolean invertColors = false;
        private boolean toGrayscale = false;

        /**
         * Stays null unless set; the built configuration then reports no custom annotation
         * rendering parameters.
         */
        private AnnotationRenderConfiguration annotationRenderConfiguration;

        /**
         * Logging is on unless explicitly disabled.
         */
        private boolean loggingEnabled = true;


        /**
         * A null key is not rejected here; build throws NullPointerException for it.
         */
        public Builder(String licenseKey) {
            this.licenseKey = licenseKey;
        }

        /**
         * Sets the default direction in which the pages are scrolled.
         */
        public Builder scrollDirection(@NonNull PageScrollDirection scrollDirection) {
            // Passing null is not checked here; build will throw NullPointerException. The same
            // applies to scrollMode and fitMode.
            this.scrollDirection = scrollDirection;
            return this;
        }

        /**
         * Sets the default document scroll mode.
         */
        public Builder scrollMode(@NonNull PageScrollMode scrollMode) {
            this.scrollMode = scrollMode;
            return this;
        }

        /**
         * Sets the default fit mode which defines how the document pages can be fit within the
         * pdf view's bounds.
         */
        public Builder fitMode(@NonNull PageFitMode fitMode) {
            this.fitMode = fitMode;
            return this;
        }

        /**
         * Sets the background color.
         */
        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Sets the size of the memory cache for rendered pages to the specified byte value.
         */
        public Builder memoryCacheSize(int memoryCacheSize) {
            // No range check is made; zero or negative values are stored as given.
            this.memoryCacheSize = memoryCacheSize;
            return this;
        }

        /**
         * Sets the disk cache size for rendered pages to the specified byte value.
         */
        public Builder diskCacheSize(int diskCacheSize) {
            this.diskCacheSize = diskCacheSize;
            return this;
        }

        /**
         * Determines if the viewer will render the document inverted or not.
         *
         * @see PSPDFKitConfiguration#isInvertColors()
         */
        public Builder invertColors(boolean invertColors) {
            this.invertColors = invertColors;
            return this;
        }

        /**
         * Determines if the viewer will render the document in grayscale or not.
         *
         * @see PSPDFKitConfiguration#isToGrayscale()
         */
        public Builder toGrayscale(boolean toGrayscale) {
            this.toGrayscale = toGrayscale;
            return this;
        }

        /**
         * Sets the custom rendering parameters for annotations.
         *
         * @see PSPDFKitConfiguration#getAnnotationRenderConfiguration()
         */
        public Builder annotationRenderConfiguration(AnnotationRenderConfiguration annotationRenderConfiguration) {
            this.annotationRenderConfiguration = annotationRenderConfiguration;
            return this;
        }

        /**
         * Enables or disables a logger.
         *
         * @see PSPDFKitConfiguration#isLoggingEnabled()
         */
        public Builder loggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;
        }

        /**
         * Builds the configuration.
         */
        public PSPDFKitConfiguration build() {
            // Every call returns a new instance from the current builder state, so the builder can
            // be changed and reused afterwards.
            return new AutoParcel_PSPDFKitConfiguration(licenseKey, scrollDirection, scrollMode,
                    fitMode, backgroundColor, memoryCacheSize, diskCacheSize, invertColors, toGrayscale,
                    annotationRenderConfiguration, loggingEnabled);
        }
    }

}
