package com.pspdfkit.configuration.rendering;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;

import java.util.ArrayList;

/**
 * Options for rendering a page to a bitmap. Build one with {@link Builder}.
 */
public final class RenderConfig {

    /**
     * White unless set.
     */
    @ColorInt public final int backgroundColor;
    /**
     * A null form colour leaves the default colour in place.
     */
    @ColorInt @Nullable public final Integer formHighlightColor;
    @ColorInt @Nullable public final Integer formRequiredColor;
    @ColorInt @Nullable public final Integer formNonRequiredColor;

    /**
     * The types of annotations that are rendered.
     */
    @NonNull public final ArrayList<AnnotationType> annotations;

    /**
     * The object numbers of the annotations that are rendered, or {@code null} for all of them.
     */
    @Nullable public final ArrayList<Integer> annotationTypes;

    /**
     * Whether annotations are rendered; only then is the region below used.
     */
    public final boolean renderAnnotations;
    /**
     * Region edges. All are 0 by default, and they are used only when renderAnnotations is set.
     */
    public final int regionLeft;
    public final int regionTop;
    public final int regionRight;
    public final int regionBottom;

    /**
     * A bitmap of the target size to render into, or {@code null} for a new one.
     */
    @Nullable public final Bitmap reusableBitmap;

    /**
     * Whether the page cache is used.
     */
    public final boolean useCache;

    /**
     * Only reachable through Builder.build().
     */
    private RenderConfig(@NonNull Builder builder) {
        this.backgroundColor = builder.backgroundColor;
        this.formHighlightColor = builder.formHighlightColor;
        this.formRequiredColor = builder.formRequiredColor;
        this.formNonRequiredColor = builder.formNonRequiredColor;
        // The builder's lists are kept as they are, not copied. Later changes to them show in this
        // configuration.
        this.annotations = builder.annotations;
        this.annotationTypes = builder.annotationTypes;
        this.renderAnnotations = builder.renderAnnotations;
        this.regionLeft = builder.regionLeft;
        this.regionTop = builder.regionTop;
        this.regionRight = builder.regionRight;
        this.regionBottom = builder.regionBottom;
        this.reusableBitmap = builder.reusableBitmap;
        this.useCache = builder.useCache;
    }

    /**
     * Builds a {@link RenderConfig}: a white background, the default form colours and the whole page.
     */
    public static final class Builder {
        @ColorInt private int backgroundColor = Color.WHITE;
        @ColorInt @Nullable private Integer formHighlightColor = null;
        @ColorInt @Nullable private Integer formRequiredColor = null;
        @ColorInt @Nullable private Integer formNonRequiredColor = null;
        /**
         * Each builder starts with its own empty list. Every configuration it builds shares that
         * list until it is replaced.
         */
        @NonNull private ArrayList<AnnotationType> annotations = new ArrayList<>();
        @Nullable private ArrayList<Integer> annotationTypes = null;
        private boolean renderAnnotations = false;
        private int regionLeft = 0;
        private int regionTop = 0;
        private int regionRight = 0;
        private int regionBottom = 0;
        @Nullable private Bitmap reusableBitmap = null;
        /**
         * The cache is used unless turned off.
         */
        private boolean useCache = true;

        @NonNull
        public Builder backgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        @NonNull
        public Builder formHighlightColor(@ColorInt @Nullable Integer formHighlightColor) {
            this.formHighlightColor = formHighlightColor;
            return this;
        }

        @NonNull
        public Builder formRequiredColor(@ColorInt @Nullable Integer formRequiredColor) {
            this.formRequiredColor = formRequiredColor;
            return this;
        }

        @NonNull
        public Builder formNonRequiredColor(@ColorInt @Nullable Integer formNonRequiredColor) {
            this.formNonRequiredColor = formNonRequiredColor;
            return this;
        }

        /**
         * Keeps the given list itself. Changes made to it afterwards reach configurations built
         * with it.
         */
        @NonNull
        public Builder annotations(@NonNull ArrayList<AnnotationType> annotations) {
            this.annotations = annotations;
            return this;
        }

        @NonNull
        public Builder annotationTypes(@Nullable ArrayList<Integer> annotationTypes) {
            this.annotationTypes = annotationTypes;
            return this;
        }

        @NonNull
        public Builder renderAnnotations(boolean renderAnnotations) {
            this.renderAnnotations = renderAnnotations;
            return this;
        }

        /**
         * Sets the region of the page that is rendered when annotations are rendered.
         */
        @NonNull
        public Builder region(int left, int top, int right, int bottom) {
            this.regionLeft = left;
            this.regionTop = top;
            this.regionRight = right;
            this.regionBottom = bottom;
            return this;
        }

        @NonNull
        public Builder reusableBitmap(@Nullable Bitmap reusableBitmap) {
            this.reusableBitmap = reusableBitmap;
            return this;
        }

        @NonNull
        public Builder useCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        @NonNull
        public RenderConfig build() {
            return new RenderConfig(this);
        }
    }
}
