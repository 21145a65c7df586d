package com.pspdfkit.configuration;

import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;
import com.pspdfkit.framework.MathUtils;

/**
 * Viewer settings built through Builder; the concrete instance is always an
 * AutoParcel_PSPDFConfiguration.
 */
public abstract class PSPDFConfiguration implements Parcelable {

    /**
     * Marker value in the loading-drawable slot that is set by default and is distinct from null.
     */
    @DrawableRes public static final Integer DEFAULT_LOADING_PROGRESS_DRAWABLE = Integer.MIN_VALUE;

    /**
     * @return PSPDFKit license key.
     */
    @NonNull
    public abstract String getLicenseKey();

    /**
     * Preference for scrolling direction.
     *
     * @return scrolling direction preference.
     */
    @NonNull
    public abstract PageScrollDirection getScrollDirection();

    /**
     * @return preference for scrolling.
     */
    @NonNull
    public abstract PageScrollMode getScrollMode();

    /**
     * Page fitting strategy.
     *
     * @see PageFitMode
     * @return fitting strategy.
     */
    @NonNull
    public abstract PageFitMode getFitMode();

    /**
     * @return fill color used between page boundaries and screen boundaries.
     */
    @ColorInt
    public abstract int getBackgroundColor();

    /**
     * @return loading progress drawable.
     */
    @DrawableRes @Nullable
    public abstract Integer getLoadingProgressDrawable();

    /**
     * Memory cache size in bytes.
     *
     * @return memory cache size in bytes.
     */
    public abstract int getMemoryCacheSize();

    /**
     * Size of disk cache.
     *
     * @return disk cache size in bytes.
     */
    public abstract int getDiskCacheSize();

    /**
     * Invert colors mode.
     *
     * @return true for inverted colors, false for regular colors.
     * @see PSPDFConfiguration#isToGrayscale()
     */
    public abstract boolean isInvertColors();

    /**
     * Grayscale mode.
     *
     * @return true for rendering in grayscale, false for regular colors
     * @see PSPDFConfiguration#isInvertColors()
     */
    public abstract boolean isToGrayscale();

    /**
     * The zoom level used when the document is displayed for the first time.
     * Defaults to 1.0 ({@link PSPDFConfiguration.Builder#startZoomScale(float)}).
     */
    public abstract float getStartZoomScale();

    /**
     * Maximum zoom to use in document.
     * Allowed values are in 1.0 - 20.0 range ({@link PSPDFConfiguration.Builder#maxZoomScale(float)}).
     * @return maximum zoom scale.
     */
    public abstract float getMaxZoomScale();

    /**
     * Whether zooming out bounces back.
     */
    public abstract boolean shouldZoomOutBounce();

    /**
     * @return the annotation render configuration currently set in the current configuration.
     */
    @Nullable
    public abstract AnnotationRenderConfiguration getAnnotationRenderConfiguration();

    /**
     * Whether logging is on; the Builder turns it on by default.
     */
    public abstract boolean isLoggingEnabled();

    /**
     * Mutable builder holding the defaults. Setters do not check their input except maxZoomScale,
     * which clamps; null enums or a null license key only fail in build().
     */
    public static class Builder {

        @NonNull
        private PageScrollDirection scrollDirection = PageScrollDirection.HORIZONTAL;

        @NonNull
        private PageScrollMode scrollMode = PageScrollMode.PER_PAGE;

        @NonNull
        private PageFitMode fitMode = PageFitMode.FIT_TO_SCREEN;

        private final String licenseKey;

        /**
         * Opaque white in ARGB.
         */
        private int backgroundColor = 0xFFFFFFFF;

        @DrawableRes @Nullable
        private Integer loadingProgressDrawable = DEFAULT_LOADING_PROGRESS_DRAWABLE;

        private int memoryCacheSize;
        private int diskCacheSize;

        private boolean invertColors = false;
        private boolean toGrayscale = false;

        private float startZoomScale = 1.f;
        private float maxZoomScale = 15.f;
        private boolean zoomOutBounce = true;

        @Nullable
        private AnnotationRenderConfiguration annotationRenderConfiguration;


        private boolean loggingEnabled = true;

        public Builder(String licenseKey) {
            // The cast binds before the division, so maxMemory is first truncated to int. On a 256
            // MiB heap this gives 268435456 / 4 = 67108864 bytes, but a heap above 2 GiB would
            // overflow the cast first.
            memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 4;
            // The disk cache size defaults to 0 bytes unless it is set.
            diskCacheSize = 0;
            this.licenseKey = licenseKey;
        }

        /**
         * Preference for scrolling direction.
         *
         * @param scrollDirection scrolling direction preference.
         * @return self
         * @see com.pspdfkit.configuration.page.PageScrollDirection
         */
        @NonNull
        public Builder scrollDirection(@NonNull PageScrollDirection scrollDirection) {
            this.scrollDirection = scrollDirection;
            return this;
        }

        /**
         * Sets the preference for scrolling.
         *
         * @param scrollMode preference for scrolling
         * @return self
         * @see com.pspdfkit.configuration.page.PageScrollMode
         */
        @NonNull
        public Builder scrollMode(@NonNull PageScrollMode scrollMode) {
            this.scrollMode = scrollMode;
            return this;
        }

        /**
         * Page fitting strategy.
         * @param fitMode new fitting strategy;
         * @return self
         * @see PageFitMode
         */
        @NonNull
        public Builder fitMode(@NonNull PageFitMode fitMode) {
            this.fitMode = fitMode;
            return this;
        }

        /**
         * Sets the fill color used between page boundaries and screen boundaries.
         * @param backgroundColor color
         * @return self
         */
        @NonNull
        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         *  Sets the loading progress drawable.
         */
        public Builder loadingProgressDrawable(@Nullable @DrawableRes Integer loadingProgressDrawable) {
            this.loadingProgressDrawable = loadingProgressDrawable;
            return this;
        }

        /**
         * Sets memory cache size in bytes.
         *
         * @param memoryCacheSize in bytes.
         * @return self
         */
        @NonNull
        public Builder memoryCacheSize(int memoryCacheSize) {
            this.memoryCacheSize = memoryCacheSize;
            return this;
        }

        /**
         * Sets size for disk cache.
         *
         * @param diskCacheSize disk cache size in bytes.
         * @return self
         */
        @NonNull
        public Builder diskCacheSize(int diskCacheSize) {
            this.diskCacheSize = diskCacheSize;
            return this;
        }

        /**
         * Invert colors mode.
         * @param invertColors true for inverted colors, false for regular colors.
         * @return self
         * @see Builder#toGrayscale(boolean)
         */
        @NonNull
        public Builder invertColors(boolean invertColors) {
            this.invertColors = invertColors;
            return this;
        }

        /**
         * Grayscale mode.
         *
         * @param toGrayscale - true for rendering in grayscale, false for regular colors
         * @return self
         * @see Builder#invertColors(boolean)
         */
        @NonNull
        public Builder toGrayscale(boolean toGrayscale) {
            this.toGrayscale = toGrayscale;
            return this;
        }

        /**
         * Sets the zoom level used when the document is displayed for the first time.
         * @param startZoomScale The start zoom scale. Defaults to 1.0
         * @return self
         */
        @NonNull
        public Builder startZoomScale(float startZoomScale) {
            this.startZoomScale = startZoomScale;
            return this;
        }

        /**
         * Maximum zoom to use in document
         * @param maxZoomScale - Maximum allowed zoom. Default is 15.0f, values are clamped to the
         *                     1.0 - 20.0 range.
         * @return self
         */
        @NonNull
        public Builder maxZoomScale(float maxZoomScale) {
            // Values are clamped to the range 1 to 20: 0.5 becomes 1.0 and 30 becomes 20.0. The
            // start zoom is not clamped against this maximum.
            this.maxZoomScale = MathUtils.clamp(maxZoomScale, 1.f, 20.f);
            return this;
        }

        /**
         * Sets whether zooming out bounces back.
         */
        @NonNull
        public Builder zoomOutBounce(boolean zoomOutBounce) {
            this.zoomOutBounce = zoomOutBounce;
            return this;
        }

        /**
         * Applies custom rendering configuration for annotations.
         * @param renderConfig render configuration.
         * @return self
         */
        @NonNull
        public Builder annotationRenderConfiguration(AnnotationRenderConfiguration renderConfig) {
            this.annotationRenderConfiguration = renderConfig;
            return this;
        }

        /**
         * Logging.
         * @param loggingEnabled logging.
         * @return self
         * @hide
         */
        @NonNull
        public Builder loggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;
        }

        @NonNull
        public PSPDFConfiguration build() {
            // Throws NullPointerException if the license key or any enum setting is null. Later
            // changes to the builder do not affect the configuration returned here.
            return new AutoParcel_PSPDFConfiguration(licenseKey, scrollDirection,
                    scrollMode, fitMode, backgroundColor, loadingProgressDrawable, memoryCacheSize,
                    diskCacheSize, invertColors, toGrayscale, startZoomScale, maxZoomScale,
                    zoomOutBounce, annotationRenderConfiguration, loggingEnabled);
        }
    }
}
